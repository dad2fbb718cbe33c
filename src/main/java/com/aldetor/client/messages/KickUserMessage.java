/*
 * Server-side request by a game's creator to remove one user from a game that has not started yet.
 */
package com.aldetor.client.messages;

import com.aldetor.server.AbstractGame;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.GameUser;
import com.aldetor.server.Server;
import com.aldetor.server.messages.GameServerMessage;

public class KickUserMessage implements GameServerMessage {

  final long m_gameId;
  final long m_userId;

  public KickUserMessage(long pGameId, long pUserId) {
    m_gameId = pGameId;
    m_userId = pUserId;
  }

  public void process(Server server, ConnectionWithClient connection) throws Exception {
    AbstractGame game = server.getGame(m_gameId);
    // Runs only when the sender is the creator and the game is not started. The kicked user is
    // sent a LeaveTableMessage before kick removes them. refreshGame then pushes updated table
    // data for the game.
    if (game.getCreator().isUser(connection.user) && !game.isStarted()) {
      GameUser thisUser = game.getGameUser(m_userId);
      thisUser.send(new LeaveTableMessage(m_gameId));
      game.kick(thisUser);
      RefreshTableDataMessage.refreshGame(m_gameId, server);
    }
  }

  public long getGameId() {
    return m_gameId;
  }
  
  public String toString() {
    String ret = "user kicked "+m_gameId;
    return ret;
  }
}
