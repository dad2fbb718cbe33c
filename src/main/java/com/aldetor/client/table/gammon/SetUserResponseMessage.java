package com.aldetor.client.table.gammon;

import com.aldetor.server.AbstractGame;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.GameUser;
import com.aldetor.server.Server;
import com.aldetor.server.messages.GameServerMessage;

/**
 * Sends the user's response to the server:
 * true to accept and change hands (dave),
 * false for giving up
 *
 */
class SetUserResponseMessage implements GameServerMessage {

  private final long m_gameId;
  private final boolean m_b;

  public SetUserResponseMessage(boolean pB, long pGameId) {
    m_b = pB;
    m_gameId = pGameId;
  }

  /**
   * Hands the boolean to the game as this connection's user response: true accepts the offer and
   * false gives up.
   */
  public void process(Server server, ConnectionWithClient connection) throws Exception {
    AbstractGame game = server.getGame(m_gameId);
    GameUser fromUser = game.getGameUser(connection.user);
    game.setUserResponse(fromUser, m_b);
  }

  public long getGameId() {
    return m_gameId;
  }
}
