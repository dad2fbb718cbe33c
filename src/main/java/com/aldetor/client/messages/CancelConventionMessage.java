/*
 * Server-side handling of a player cancelling at a game's convention stage. The sender is told to
 * leave, then removed. The game is deleted when no online players remain; otherwise it is
 * refreshed.
 */
package com.aldetor.client.messages;

import com.aldetor.server.AbstractGame;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.GameUser;
import com.aldetor.server.Server;
import com.aldetor.server.messages.GameServerMessage;

public class CancelConventionMessage implements GameServerMessage
{
    final long m_gameId;

    public CancelConventionMessage(long pGameId)
    {
        m_gameId = pGameId;
    }

    public void process(Server server, ConnectionWithClient connection) throws Exception
    {
		AbstractGame game = server.getGame(m_gameId);
		
		GameUser thisUser = game.getGameUser(connection.user);
		// Senders who are not in the game are ignored.
		if(thisUser != null) {
			// The leave message is sent while the user still belongs to the game, before
			// removeUser.
			thisUser.send(new LeaveTableMessage(m_gameId));
			
			game.removeUser(thisUser);

			// Only online players count. For example, if the last online player leaves while a
			// disconnected player is still seated, the size is 0 and the game is deleted.
			if(game.getOnlinePlayerNames().size()==0) {
				server.deleteGame(game);
			}
			else {
				RefreshTableDataMessage.refreshGame(m_gameId, server);
			}					
		}
    }

    public long getGameId()
    {
        return m_gameId;
    }

    public String toString()
    {
        return "CancelConventionMessage{" + "gameId=" + m_gameId + '}';
    }

}
