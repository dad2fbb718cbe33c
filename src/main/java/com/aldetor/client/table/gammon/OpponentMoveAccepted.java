package com.aldetor.client.table.gammon;

import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.GameUser;
import com.aldetor.server.Server;
import com.aldetor.server.gammon.GammonGameInt;
import com.aldetor.server.messages.GameServerMessage;

/**
 * The message is sent by a player to let the server pass the turn on.
 */
class OpponentMoveAccepted implements GameServerMessage {

  private final long m_gameId;

  public OpponentMoveAccepted(long pGameId) {
    m_gameId = pGameId;
  }

  /**
   * Passes the turn on for the user bound to the connection that sent this message.
   */
  public void process(Server server, ConnectionWithClient connection) throws Exception {
    GammonGameInt game = (GammonGameInt) server.getGame(m_gameId);
    GameUser fromUser  = game.getGameUser(connection.user);
    game.nextMove(fromUser, false);
  }

  public long getGameId() {
    return m_gameId;
  }
}
