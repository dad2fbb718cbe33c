package com.aldetor.client.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import com.aldetor.client.other.AlteredData;
import com.aldetor.client.other.PlayerFinanceData;
import com.aldetor.server.db.PlayerFinanceDataDB;
import com.aldetor.server.messages.PlayerInfoUpdateMessageReply;

/** The finance card's billing data saved by a player: it goes to his own record, whatever player id it carries. */
public class PlayerFinanceInfoUpdateMessageTest {

	@Test
	public void theBillingAddressIsSavedForTheSenderOnly() throws Exception {
		Player a = new Player("fia").login(), b = new Player("fib").login();
		try {
			PlayerFinanceData data = new PlayerFinanceData();
			data.UIN = b.id();
			data.BillingAddress = "1 Main street";
			data.Banks = new AlteredData();
			data.Requests = new AlteredData();
			a.lc.send(new PlayerFinanceInfoUpdateMessage(data));
			assertNotNull(a.await(PlayerInfoUpdateMessageReply.class, "m_dataUpdated=true"));

			assertNull(((PlayerFinanceData) new PlayerFinanceDataDB(b.id()).getOne()).BillingAddress);
			assertEquals("1 Main street", ((PlayerFinanceData) new PlayerFinanceDataDB(a.id()).getOne()).BillingAddress);
		} finally {
			a.close();
			b.close();
		}
	}
}
