package com.aldetor.server.messages;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Method;

import org.junit.Test;

import com.aldetor.client.LightweightConnection;
import com.aldetor.client.MessageProcessor;
import com.aldetor.client.StartTest;
import com.aldetor.client.connection.DirectConnection;
import com.aldetor.client.messages.LoginMessage;
import com.aldetor.client.other.ChangeLevelButtonChoise;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.server.Server;
import com.aldetor.server.db.PlayerFinanceStateDB;
import com.aldetor.server.db.TableObjectBridge;

/** Money between players' accounts as the finance card sends it, within the account and the status's limits, and a level bought from the account. */
public class MoneyTransferMessageFactoryTest {

	private static double money(int pId) {
		return new PlayerFinanceStateDB(pId).getMoneyAmount();
	}

	/** Waits until the account of pId holds pAmount, and gives what it holds. */
	private static double money(int pId, double pAmount) throws InterruptedException {
		for (int i = 0; i < 50 && Math.abs(money(pId) - pAmount) > 0.001; i++)
			Thread.sleep(100);
		return money(pId);
	}

	@Test
	public void aTransferMovesMoneyWithinTheLimitsAndALevelIsPaidFromTheAccount() throws Exception {
		Server server = StartTest.server();
		String[] nicks = new String[2];
		int[] ids = new int[2];
		LightweightConnection lc = null;
		try {
			for (int i = 0; i < 2; i++) {
				nicks[i] = "money" + i + System.nanoTime() % 100000000L;
				ids[i] = StartTest.newPlayer(nicks[i], "p");
			}
			StartTest.deposit(ids[0], 100);
			lc = new LightweightConnection("127.0.0.1", Integer.getInteger("server.port").intValue(), new DirectConnection());
			lc.setProcessor(new MessageProcessor() {
				public void process(Object message) {
				}
			});
			lc.send(new LoginMessage(nicks[0], "p", false, "en"));
			for (int i = 0; i < 100 && server.getUser(nicks[0]) == null; i++)
				Thread.sleep(100);

			lc.send(MoneyTransferMessageFactory.moneyTransferToOtherUserMessage(ids[0], ids[1], 30, "it's a gift"));
			assertEquals(30, money(ids[1], 30), 0.001);
			assertEquals(70, money(ids[0]), 0.001);
			// more than the account holds, and less than the status's smallest transfer
			lc.send(MoneyTransferMessageFactory.moneyTransferToOtherUserMessage(ids[0], ids[1], 500, ""));
			lc.send(MoneyTransferMessageFactory.moneyTransferToOtherUserMessage(ids[0], ids[1], 0.5, ""));
			Thread.sleep(1000);
			assertEquals(70, money(ids[0]), 0.001);
			assertEquals(30, money(ids[1]), 0.001);

			// the level change window asks for Master for three months
			Method level = ChangeLevelButtonChoise.class.getDeclaredMethod("requestPerformChangeLevelOperation", int.class, int.class);
			level.setAccessible(true);
			lc.send(level.invoke(null, new Integer(RemoteUser.MASTER), new Integer(3)));
			double price = ((com.aldetor.server.UserData.StatusData) Server.m_statuses.get(new Long(RemoteUser.MASTER))).pay_3;
			assertEquals(70 - price, money(ids[0], 70 - price), 0.001);
			assertEquals(RemoteUser.MASTER, StartTest.call("(SELECT statusid FROM gs_players WHERE userid = " + ids[0] + ") s"));
		} finally {
			if (lc != null) lc.setRunning(false);
			for (int i = 0; i < 2; i++) {
				new TableObjectBridge().executeCustom("DELETE FROM finance_payments WHERE " + ids[i] + " IN (payer, payee)");
				new TableObjectBridge().executeCustom("DELETE FROM gs_players WHERE userid = " + ids[i]);
			}
		}
	}
}
