package com.aldetor.server.navigation;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.aldetor.client.convention.XoConvention;
import com.aldetor.client.convention.XoConventionInvisibleOptions;
import com.aldetor.server.AbstractGame;
import com.aldetor.server.GamesPlayersHallsRoomsStatistics;
import com.aldetor.server.Server;
import com.aldetor.server.TableClients;

/** A table removed from its room through the hall. */
public class NavigationHallTest {

	@Test
	public void removingATableLowersItsRoomsTableCountByOne() throws Exception {
		XoConvention c = new XoConvention();
		c.type = new XoConventionInvisibleOptions();
		c.conventionName = c.type.getName();
		Server server = TableClients.server();
		AbstractGame game = server.getGame(TableClients.table(c, 1, 0)[0].gameId);
		GamesPlayersHallsRoomsStatistics stats = server.getGamesPlayersHallsRoomsStatistics();
		int count = stats.getTableCount(game.getHallId(), (int) game.getRoomId());
		server.getHallsRoomsDispatcher().getHall(game.getHallId()).removeTableFromRoom(game.getRoomId(), game.getId());
		assertEquals(count - 1, stats.getTableCount(game.getHallId(), (int) game.getRoomId()));
	}
}
