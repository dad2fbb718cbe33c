package com.aldetor.client.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.junit.Test;

import com.aldetor.client.LightweightConnection;
import com.aldetor.client.StartTest;
import com.aldetor.client.messages.HallsRoomsMessageFactory;
import com.aldetor.server.HallsGamesData;
import com.aldetor.server.HasLocation;
import com.aldetor.server.PrivateRoomData;
import com.aldetor.server.Server;
import com.aldetor.server.db.PlayerFinanceStateDB;
import com.aldetor.server.db.TableObjectBridge;

/** A private room bought from the owner's account with a member, who then enters it; without the money no room is made, and a room that fails to save costs nothing; an owner changes the members of his own room only. */
public class PrivateRoomTest {

	/** The room as the card's saveData gives it for a new room: the owner and one member who may play. */
	private static CreateModifyPrivateRoomCard.SavePrivateRoom save(int pOwner, String pOwnerNick, int pMember) {
		PrivateRoomData data = new PrivateRoomData();
		data.name = data.name_ru = "Room of " + pOwnerNick;
		data.slogan = "";
		data.creatorId = pOwner;
		data.PlayersData = new AlteredData();
		data.PlayersData.inserted = new HashMap();
		data.PlayersData.changed = new HashMap();
		data.PlayersData.deleted = new Vector();
		int[] ids = {pOwner, pMember}, rights = {65535, HallsGamesData.PlayerRights.VIEW | HallsGamesData.PlayerRights.CHAT | HallsGamesData.PlayerRights.PLAY};
		for (int i = 0; i < 2; i++) {
			HallsGamesData.PlayerRights r = new HallsGamesData.PlayerRights(rights[i]);
			r.playerId = ids[i];
			data.PlayersData.inserted.put(new Long(ids[i]), r);
		}
		CreateModifyPrivateRoomCard.SavePrivateRoom save = new CreateModifyPrivateRoomCard.SavePrivateRoom(data, new Integer(3), true, null);
		save.setID(new Long(1));
		return save;
	}

	@Test
	public void theOwnerPaysForThreeMonthsAndTheMemberEnters() throws Exception {
		Server server = StartTest.server();
		String[] nicks = new String[3];
		int[] ids = new int[3];
		LightweightConnection[] connections = new LightweightConnection[3];
		try {
			for (int i = 0; i < 3; i++) {
				nicks[i] = "room" + i + System.nanoTime() % 100000000L;
				ids[i] = StartTest.newPlayer(nicks[i], "p");
				connections[i] = StartTest.login(server, nicks[i], 100);
			}
			StartTest.deposit(ids[0], 100);

			connections[0].send(save(ids[0], nicks[0], ids[1]));
			Map rooms = null;
			for (int i = 0; i < 100 && (rooms == null || rooms.isEmpty()); i++, Thread.sleep(100))
				rooms = server.getPrivateRooms(ids[1]);
			assertEquals(1, rooms.size());
			long roomId = ((Long) rooms.keySet().iterator().next()).longValue();
			assertEquals(100 - server.getRoomPay(3, RemoteUser.PLAYER), new PlayerFinanceStateDB(ids[0]).getMoneyAmount(), 0.001);

			connections[1].send(HallsRoomsMessageFactory.createEnterPrivateRoomMessage(roomId));
			for (int i = 0; i < 100 && server.getUser(nicks[1]).getRoomId() != roomId; i++)
				Thread.sleep(100);
			assertEquals(HasLocation.HALL_PRIVATE_GAMES, server.getUser(nicks[1]).getHallId());
			assertEquals(roomId, server.getUser(nicks[1]).getRoomId());

			// a player with nothing on his account gets no room
			connections[2].send(save(ids[2], nicks[2], ids[1]));
			Thread.sleep(2000);
			assertTrue(server.getPrivateRooms(ids[2]).isEmpty());
			assertNotNull(server.getUser(nicks[2]));
		} finally {
			for (int i = 0; i < 3; i++) {
				if (connections[i] != null) connections[i].setRunning(false);
				new TableObjectBridge().executeCustom("DELETE FROM finance_payments WHERE " + ids[i] + " IN (payer, payee)");
				new TableObjectBridge().executeCustom("DELETE FROM gs_players WHERE userid = " + ids[i]);
			}
		}
	}

	@Test
	public void anOwnerChangesTheMembersOfHisOwnRoomOnly() throws Exception {
		Server server = StartTest.server();
		String nick = "rown" + System.nanoTime() % 100000000L;
		int owner = StartTest.newPlayer(nick, "p");
		int other = StartTest.newPlayer("o" + nick, "p");
		LightweightConnection lc = null;
		try {
			new TableObjectBridge().executeCustom("INSERT INTO gs_private_rooms (ownerplayerid, roomname, roomname_ru) VALUES (" + owner + ", 'a', 'a'), (" + other + ", 'b', 'b')");
			int foreign = StartTest.call("gs_private_rooms WHERE ownerplayerid = " + other);
			lc = StartTest.login(server, nick, 100);
			// the chat's Add to private room, and the room card's save, each with the other owner's room
			Method add = Class.forName("com.aldetor.client.chat.PopupMenuListener").getDeclaredMethod("updatePrivateRooms", long.class, boolean.class, long.class);
			add.setAccessible(true);
			lc.send(add.invoke(null, new Long(foreign), Boolean.TRUE, new Long(owner)));
			PrivateRoomData data = new PrivateRoomData();
			data.roomId = foreign;
			data.name = data.name_ru = data.slogan = "b";
			data.PlayersData = new AlteredData();
			data.PlayersData.inserted = new HashMap();
			data.PlayersData.changed = new HashMap();
			data.PlayersData.deleted = new Vector();
			HallsGamesData.PlayerRights rights = new HallsGamesData.PlayerRights(HallsGamesData.PlayerRights.VIEW);
			rights.playerId = other;
			data.PlayersData.inserted.put(new Long(other), rights);
			CreateModifyPrivateRoomCard.SavePrivateRoom modify = new CreateModifyPrivateRoomCard.SavePrivateRoom(data, null, false, null);
			modify.setID(new Long(2));
			lc.send(modify);
			// the same two with his own room
			int own = StartTest.call("gs_private_rooms WHERE ownerplayerid = " + owner);
			lc.send(add.invoke(null, new Long(own), Boolean.TRUE, new Long(owner)));
			data.roomId = own;
			modify = new CreateModifyPrivateRoomCard.SavePrivateRoom(data, null, false, null);
			modify.setID(new Long(3));
			lc.send(modify);
			Thread.sleep(2000);
			assertEquals(0, StartTest.call("(SELECT count(*) FROM gs_private_rooms_members WHERE roomid = " + foreign + ") c"));
			assertEquals(2, StartTest.call("(SELECT count(*) FROM gs_private_rooms_members WHERE roomid = " + own + ") c"));
		} finally {
			if (lc != null) lc.setRunning(false);
			new TableObjectBridge().executeCustom("DELETE FROM gs_players WHERE userid IN (" + owner + ", " + other + ")");
		}
	}

	@Test
	public void aRoomThatFailsToSaveCostsNothing() throws Exception {
		Server server = StartTest.server();
		String nick = "rfail" + System.nanoTime() % 100000000L;
		int owner = StartTest.newPlayer(nick, "p");
		// the member's account is gone by the time the room is saved
		int gone = StartTest.newPlayer("g" + nick, "p");
		new TableObjectBridge().executeCustom("DELETE FROM gs_players WHERE userid = " + gone);
		LightweightConnection lc = null;
		try {
			StartTest.deposit(owner, 100);
			lc = StartTest.login(server, nick, 100);
			lc.send(save(owner, nick, gone));
			Thread.sleep(2000);
			assertEquals(100, new PlayerFinanceStateDB(owner).getMoneyAmount(), 0.001);
		} finally {
			if (lc != null) lc.setRunning(false);
			new TableObjectBridge().executeCustom("DELETE FROM finance_payments WHERE " + owner + " IN (payer, payee)");
			new TableObjectBridge().executeCustom("DELETE FROM gs_players WHERE userid = " + owner);
		}
	}
}
