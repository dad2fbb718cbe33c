/*
 * Calls slovo with -1 for the sending player on the PrefGame identified by gameId, if there is
 * one.
 */
package com.aldetor.client.messages;

import com.aldetor.server.AbstractGame;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.Server;
import com.aldetor.server.messages.GameServerMessage;
import com.aldetor.server.pref.PrefGame;
import com.aldetor.server.pref.PrefGameUser;

public class VmorduMessage implements GameServerMessage
	{
	long gameId;

	public VmorduMessage(long gameId)
		{
		this.gameId = -1;
		this.gameId = gameId;
		}

	public void process(Server server, ConnectionWithClient connection) throws Exception
		{
		AbstractGame abstractGame = server.getGame(gameId);
		// instanceof also rejects null, so unknown game ids and games that are not a PrefGame are
		// ignored without any reply.
		if (!(abstractGame instanceof PrefGame))
			{
			return;
			}
		PrefGame game = (PrefGame) abstractGame;
		// If the connection's user has no game user entry in this game, the request is ignored.
		PrefGameUser user = (PrefGameUser) game.getGameUser(connection.user);
		if (user == null)
			{
			return;
			}
		game.slovo(user, -1);
		}

	public long getGameId()
		{
		return gameId;
		}

	public String toString()
		{
		String ret = "v mordu?????????????????????? " + gameId;
		return ret;
		}
	}
