/*
 * Answers a client's request for the comment the requesting user keeps about another user, and
 * sends it back tied to the game id.
 */
package com.aldetor.client.messages;

import com.aldetor.server.AbstractGame;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.Server;
import com.aldetor.server.User;
import com.aldetor.server.messages.CommentsMessage;
import com.aldetor.server.messages.GameServerMessage;

// Запрос комментария текущего пользователя об указанном игроке.

public class RequestCommentsMessage implements GameServerMessage
{
	long gameId = -1;
	private final long userId;

	public RequestCommentsMessage(long g, long userId)
	{
		gameId = g;
		this.userId = userId;
	}

	public void process(Server server, ConnectionWithClient connection) throws Exception
	{
		// Replies only when the target user is known to the server, the game exists and the
		// connection has a user; otherwise nothing is sent.
		AbstractGame game = server.getGame(gameId);
		User onUser = server.getUser(userId);
		if (onUser != null && game != null && connection.user != null)
		{
			String comment = server.getComment(connection.user, userId);
			connection.user.send(new CommentsMessage(gameId, userId, comment));
		}
	}

	public long getGameId()
	{
		return gameId;
	}

	public String toString(){return "RequestCommentsMessage{gameId="+gameId+", userId="+userId+'}';}
}
