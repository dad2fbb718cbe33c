/*
 * Builds messages that pass between server and client to restore each player's addings flag for a
 * game. On the server, restoreAddingsForPref and restoreAddingsForBelot look the game up. With
 * forUser 0 they send the whole addings map back to the requesting connection. Otherwise they
 * first move the flag of an id no longer among the players onto forUser, then send the map to
 * every online player. On the client, the two client messages copy the map's entries onto the open
 * PrefTable, the supervisor variant clearing old flags first.
 */
package com.aldetor.client.other;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.table.PrefTable;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.GameUser;
import com.aldetor.server.Server;
import com.aldetor.server.belot.BelotGame;
import com.aldetor.server.belot.BelotGameUser;
import com.aldetor.server.messages.GameServerMessage;
import com.aldetor.server.messages.ServerMessage;
import com.aldetor.server.pref.PrefGame;
import com.aldetor.server.pref.PrefGameUser;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class TableUserMessageFactory {

	public static ServerMessage updateUserMessagesFor(
		final long gameId,
		final long userId) 
	{
		return 
			new ServerMessage() {
				public void process(
					Server server,
					ConnectionWithClient connection)
					throws Exception {
				}
			};
	}
	public static ClientMessage updateUserMessagesToUser(
		final long gameId,
		final long userId) {
		return new ClientMessage() {
			public void process(RemoteUser remoteUser)
				throws Exception {
		}
		};
	}
	
	/**
	 * Does nothing when the game is gone. Both branches send the game's own addings map, and the
	 * remap runs before the broadcast so each player receives the entry for forUser.
	 */
	public static ServerMessage restoreAddingsForPref(
		final long gameId,
		final long forUser) 
	{
		return 
		new GameServerMessage() {
			public void process(
				Server server,
				ConnectionWithClient connection)
				throws Exception {
				PrefGame game = (PrefGame)server.getGame(gameId);
				if (game == null) return;
				if (forUser == 0) {
					connection.user.send(restoreAddingsForSupervisorClient(gameId, game.addings));
				} else {
					changeAddingsForSubstitute(game.getPlayers(), game.addings, forUser);
					for (int i = 0; i < game.getPlayers().size(); i++) {
						PrefGameUser gUser = (PrefGameUser)game.getPlayers().get(i);
						if (gUser.isOnline()) {
							gUser.send(restoreAddingsForClient(gameId, game.addings));
						}
					}
				}
			}
			public long getGameId() {
				return gameId;
			}
		};
	}

	/**
	 * Same flow as restoreAddingsForPref, with the game and players cast to the Belot types.
	 */
	public static ServerMessage restoreAddingsForBelot(
		final long gameId,
		final long forUser) 
	{
		return 
		new GameServerMessage() {
			public void process(
				Server server,
				ConnectionWithClient connection)
				throws Exception {
				BelotGame game = (BelotGame)server.getGame(gameId);
				if (game == null) return;
				if (forUser == 0) {
					connection.user.send(restoreAddingsForSupervisorClient(gameId, game.addings));
				} else {
					changeAddingsForSubstitute(game.getPlayers(), game.addings, forUser);
					for (int i = 0; i < game.getPlayers().size(); i++) {
						BelotGameUser gUser = (BelotGameUser)game.getPlayers().get(i);
						if (gUser.isOnline()) {
							gUser.send(restoreAddingsForClient(gameId, game.addings));
						}
					}
				}
			}
			public long getGameId() {
				return gameId;
			}
		};
	}

	/**
	 * Copies the value of an addings key that is not among the current players' ids onto forUser;
	 * if there are several such keys, the last one in HashMap order wins, and the old key stays.
	 * Example: players 5, 7, 9, addings {5:true, 7:false, 3:true}, forUser 9: only 3 is absent, so
	 * addings gains 9:true and keeps 3. With no such key addings is unchanged.
	 */
	private static void changeAddingsForSubstitute(
		Vector players, 
		HashMap addings,
		long forUser) 
	{
		// Used as a set: only whether a key maps to non-null matters.
		HashMap playerIds = new HashMap();
		for (int i = 0; i < players.size(); i++) {
			GameUser gUser = (GameUser)players.get(i);
			playerIds.put(new Long(gUser.getUserId()), new Boolean(true));
		}
		// the entry is stored after iterating, so the key set is not modified during iteration
		Boolean substituteAdd = null;
		Iterator it = addings.keySet().iterator();
		while (it.hasNext()) {
			Long userId = (Long)it.next();
			boolean is = ((Boolean)addings.get(userId)).booleanValue();
			if (playerIds.get(userId) == null) {
				substituteAdd = new Boolean(is);
			}
		}
		if (substituteAdd != null) {
			addings.put(new Long(forUser), substituteAdd);
		}
	}	

	/**
	 * Applies every map entry to the PrefTable for gameId; ids not in the map keep their flags,
	 * and nothing happens if that table is not open.
	 */
	private static ClientMessage restoreAddingsForClient(
		final long gameId,
		final HashMap addings)
	{
		return new ClientMessage() {
			public void process(RemoteUser remoteUser) throws Exception {
				PrefTable table = (PrefTable)remoteUser.getTable(gameId);
				if (table == null) return;
				Iterator it = addings.keySet().iterator();
				while (it.hasNext()) {
					Long userId = (Long)it.next();
					boolean b = ((Boolean)addings.get(userId)).booleanValue();
					table.setUserAdd(userId.longValue(), b);
				}
			}
		};
	}

	/**
	 * Clears all flags on the opponents first, so ids absent from the map end up unset, then sets
	 * each entry.
	 */
	private static ClientMessage restoreAddingsForSupervisorClient(
		final long gameId,
		final HashMap addings) 
	{
		return 
			new ClientMessage() {
			public void process(RemoteUser remoteUser) throws Exception {
				PrefTable table = (PrefTable)remoteUser.getTable(gameId);
				if (table == null) return;
				table.getOpponents().clearUserAdd();
				Iterator it = addings.keySet().iterator();
				while (it.hasNext()) {
					Long userId = (Long)it.next();
					boolean b = ((Boolean)addings.get(userId)).booleanValue();
					table.getOpponents().setUserAdd(userId, b);
				}
			}
		};
	}
	
}
