package com.aldetor.client.other.consolepanel;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Method;
import java.sql.Timestamp;

import org.junit.Test;

import com.aldetor.client.LightweightConnection;
import com.aldetor.client.StartTest;
import com.aldetor.server.PersonalType;
import com.aldetor.server.Server;
import com.aldetor.server.db.TableObjectBridge;

/** The console's ban from the club: the player is put out, his next login is refused, and the ban is kept in the database. */
public class ConsoleRemovePlayerFromClubTest {

	@Test
	public void aPlayerBannedFromTheClubCannotComeBack() throws Exception {
		Server server = StartTest.server();
		String admin = "admin" + System.nanoTime() % 100000000L, player = "banned" + System.nanoTime() % 100000000L;
		int adminId = StartTest.newPlayer(admin, "p");
		int playerId = StartTest.newPlayer(player, "p");
		new TableObjectBridge().executeCustom("UPDATE gs_players SET type = " + PersonalType.CONSOLE + " WHERE userid = " + adminId);
		LightweightConnection console = null;
		try {
			console = StartTest.login(server, admin, 30);
			StartTest.login(server, player, 30);
			assertNotNull(server.getUser(player));

			// what the panel's Execute sends for a player in the club, banned for an hour
			Method ban = ConsoleRemovePlayerFromClub.class.getDeclaredMethod("removeFromClub", String.class, String.class, Timestamp.class, boolean.class);
			ban.setAccessible(true);
			console.send(ban.invoke(null, "cheating", player, new Timestamp(3600000L), Boolean.TRUE));
			for (int i = 0; i < 50 && server.getUser(player) != null; i++)
				Thread.sleep(100);
			assertNull(server.getUser(player));

			StartTest.login(server, player, 30);
			assertNull(server.getUser(player));
			ConsoleRemovePlayerFromClubDB stored = new ConsoleRemovePlayerFromClubDB();
			stored.gettingAllInformation();
			assertFalse(stored.canLocated(playerId));
		} finally {
			if (console != null) console.setRunning(false);
			server.getConsole().removePlayerFromClubDB.removeData(server.getConsole().removePlayerFromClubDB.hasRecord(playerId));
			new TableObjectBridge().executeCustom("DELETE FROM gs_players WHERE userid IN (" + adminId + ", " + playerId + ")");
		}
	}
}
