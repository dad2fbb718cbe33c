/*
 * Carries a doubling offer from a player to the server, where process looks the game up by id and
 * calls tryDave for the user of the sending connection.
 */
package com.aldetor.client.table.gammon;

import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.Server;
import com.aldetor.server.gammon.GammonGame;
import com.aldetor.server.messages.GameServerMessage;

/**
 * The message is sent by player who offers double. 
 * It is processed by server. 
 *
 */
class OfferDaveMessage implements GameServerMessage {

  private final int m_nowDave;
  private final long m_gameId;

  public OfferDaveMessage(int pNowDave, long pGameId) {
    m_nowDave = pNowDave;
    m_gameId = pGameId;
  }

  public void process(Server server, ConnectionWithClient connection) throws Exception {
    // The id must name a GammonGame, or the cast fails.
    GammonGame game = (GammonGame) server.getGame(m_gameId);
    game.tryDave(false, game.getGameUser(connection.user));
  }

  public long getGameId() {
    return m_gameId;
  }
}
