package com.aldetor.client.other;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Method;

import org.junit.Test;

import com.aldetor.client.StartTest;
import com.aldetor.client.convention.DurakConvention;
import com.aldetor.client.convention.DurakPodkidnojConventionInvisibleOptions;
import com.aldetor.server.PersonalType;
import com.aldetor.server.Server;
import com.aldetor.server.TableClients;
import com.aldetor.server.db.TableObjectBridge;

/** The lobby's Close table, which the client offers a console user: a player at the table cannot close it, the console user can. */
public class TableDataVisualTest {

	@Test
	public void onlyAConsoleUserClosesATable() throws Exception {
		DurakConvention c = new DurakConvention();
		c.type = new DurakPodkidnojConventionInvisibleOptions();
		c.type.setDefaults(c);
		c.conventionName = c.type.getName();
		TableClients[] p = TableClients.table(c, 1, 0);
		Server server = TableClients.server();
		Method close = TableDataVisual.class.getDeclaredMethod("processRemovingTable", long.class);
		close.setAccessible(true);
		p[0].connection.send(close.invoke(null, p[0].gameId));
		Thread.sleep(2000);
		assertNotNull(server.getGame(p[0].gameId));

		String admin = "close" + System.nanoTime() % 100000000L;
		int adminId = StartTest.newPlayer(admin, "p");
		try {
			new TableObjectBridge().executeCustom("UPDATE gs_players SET type = " + PersonalType.CONSOLE + " WHERE userid = " + adminId);
			StartTest.login(server, admin, 30).send(close.invoke(null, p[0].gameId));
			for (int i = 0; i < 100 && server.getGame(p[0].gameId) != null; i++)
				Thread.sleep(100);
			assertNull(server.getGame(p[0].gameId));
		} finally {
			new TableObjectBridge().executeCustom("DELETE FROM gs_players WHERE userid = " + adminId);
		}
	}
}
