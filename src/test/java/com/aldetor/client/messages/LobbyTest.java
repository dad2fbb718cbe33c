package com.aldetor.client.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

import com.aldetor.client.StartTest;
import com.aldetor.client.chat.ClientChat;
import com.aldetor.server.GamesPlayersHallsRoomsStatistics;
import com.aldetor.server.User;
import com.aldetor.server.db.TableObjectBridge;
import com.aldetor.server.messages.NewVersionMessage;

/** The lobby as the client fills it: news before login, the first hall's first room on login, then another room, counted in the statistics. */
public class LobbyTest {

	@Test
	public void thePlayerSeesTheNewsMovesToAnotherRoomAndIsCountedThere() throws Exception {
		Player p = new Player("lob");
		try {
			p.lc.send(new UpdateVersionMessage("en"));
			assertFalse(((NewVersionMessage) p.await(NewVersionMessage.class, "")).m_news.isEmpty());

			p.login().lc.send(HallsRoomsMessageFactory.createTestEnterRoomMessage(2));
			assertNotNull(p.await(MovedToHallRoomReply.class, ""));
			User user = StartTest.server().getUser(p.nick);
			assertEquals(1, user.getHallId());
			assertEquals(2, user.getRoomId());

			// the client's chat tells the server where its player now is; the lobby counts him there
			GamesPlayersHallsRoomsStatistics stats = StartTest.server().getGamesPlayersHallsRoomsStatistics();
			int before = stats.getPlayersCount(1, 2);
			p.lc.send(ClientChat.userInRoomMessage(1, 2, true, false));
			for (int i = 0; i < 100 && stats.getPlayersCount(1, 2) == before; i++)
				Thread.sleep(100);
			assertEquals(before + 1, stats.getPlayersCount(1, 2));
		} finally {
			p.close();
		}
	}

	@Test
	public void thePlayersFirstRoomAfterLoginWithNothingKeptForHimCountsHimThere() throws Exception {
		Player p = new Player("lof");
		try {
			p.login();
			GamesPlayersHallsRoomsStatistics stats = StartTest.server().getGamesPlayersHallsRoomsStatistics();
			int before = stats.getPlayersCount(1, 3);
			p.lc.send(ClientChat.userInRoomMessage(1, 3, false, false));
			for (int i = 0; i < 100 && stats.getPlayersCount(1, 3) == before; i++)
				Thread.sleep(100);
			assertEquals(before + 1, stats.getPlayersCount(1, 3));
			assertEquals(3, StartTest.server().getUser(p.nick).getLocation().getRoomId());
		} finally {
			p.close();
		}
	}

	@Test
	public void aPlayerWhoIsNoMemberOfAPrivateRoomStaysWhereHeWas() throws Exception {
		Player p = new Player("prv");
		try {
			User user = StartTest.server().getUser(p.login().nick);
			new TableObjectBridge().executeCustom("INSERT INTO gs_private_rooms (ownerplayerid, roomname, roomname_ru) VALUES (" + p.id() + ", 'r', 'r')");
			int hallId = user.getHallId(), roomId = StartTest.call("gs_private_rooms WHERE ownerplayerid = " + p.id());
			p.lc.send(HallsRoomsMessageFactory.createEnterPrivateRoomMessage(roomId));
			Thread.sleep(2000);
			assertEquals(hallId, user.getHallId());
		} finally {
			p.close();
		}
	}
}
