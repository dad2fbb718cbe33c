package com.aldetor.client.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import org.junit.Test;

import com.aldetor.client.LightweightConnection;
import com.aldetor.client.MessageProcessor;
import com.aldetor.client.StartTest;
import com.aldetor.gui.common.DTable;
import com.aldetor.server.PersonalType;
import com.aldetor.server.Server;
import com.aldetor.server.db.TableObjectBridge;

/** The money on an account, as the dealers' tab of the finance card asks for it; the blocked requests table. */
public class FinanceCardTest {

	@Test
	public void aPlayerGetsHisOwnAmountButNotAnotherPlayers() throws Exception {
		Server server = StartTest.server();
		String nick = "fca" + System.nanoTime() % 100000000L;
		int id = StartTest.newPlayer(nick, "p");
		int other = StartTest.newPlayer("fcb" + System.nanoTime() % 100000000L, "p");
		StartTest.deposit(other, 77);
		final Vector received = new Vector();
		LightweightConnection lc = StartTest.login(server, nick, 100);
		try {
			lc.setProcessor(new MessageProcessor() {
				public void process(Object message) {
					if (message.getClass().getName().startsWith(FinanceCard.class.getName() + "$"))
						received.add(message);
				}
			});

			Method ask = FinanceCard.class.getDeclaredMethod("getFinancesForPlayer", long.class);
			ask.setAccessible(true);
			lc.send(ask.invoke(null, new Long(other)));
			// his own amount, asked after it on the same connection, is the first answer
			lc.send(ask.invoke(null, new Long(id)));
			for (int i = 0; i < 100 && received.isEmpty(); i++)
				Thread.sleep(100);
			assertNotNull(received.isEmpty() ? null : received.get(0));
			Field amount = received.get(0).getClass().getDeclaredField("amount");
			amount.setAccessible(true);
			assertEquals(0, amount.getDouble(received.get(0)), 0.001);
		} finally {
			lc.setRunning(false);
			new TableObjectBridge().executeCustom("DELETE FROM finance_payments WHERE " + other + " IN (payer, payee)");
			new TableObjectBridge().executeCustom("DELETE FROM gs_players WHERE userid IN (" + id + ", " + other + ")");
		}
	}

	@Test
	public void theBlockedRequestsTableShowsTheAmountAndTheAccount() throws Exception {
		FinanceCard card = new FinanceCard(new RemoteUser() {
			public PersonalType getPersonalType() {
				return new PersonalType(RemoteUser.PLAYER);
			}
		}, null);
		Field table = FinanceCard.class.getDeclaredField("tblBlockedInRequests");
		table.setAccessible(true);
		PlayerRequestData request = new PlayerRequestData();
		request.RequestID = 7;
		request.Amount = 25;
		request.PlayerAccount = "Bank/40817";
		Vector rows = new Vector();
		rows.add(request);
		((DTable) table.get(card)).setData(rows);
		assertEquals(new Double(25), ((DTable) table.get(card)).getValueAt(0, 1));
		assertEquals("Bank/40817", ((DTable) table.get(card)).getValueAt(0, 2));
	}
}
