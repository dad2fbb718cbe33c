/*
 * Server-side message that carries one user's yes or no answer to a leave offer in a game.
 */
package com.aldetor.client.messages;

import com.aldetor.server.AbstractGame;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.GameUser;
import com.aldetor.server.Server;
import com.aldetor.server.messages.GameServerMessage;

public class LeaveOfferResponseMessage implements GameServerMessage {

  long gameId = -1;
  boolean response = false;

  public LeaveOfferResponseMessage(long g, boolean b) {
    gameId = g;
    response = b;
  }

  /**
   * Resolves the sender to their GameUser in the game named by gameId and passes that user and the
   * answer to setUserResponse.
   */
  public void process(Server server, ConnectionWithClient connection) throws Exception {
    AbstractGame game = server.getGame(gameId);
    GameUser fromUser = game.getGameUser(connection.user);
    game.setUserResponse(fromUser, response);
  }

  public long getGameId() {
    return gameId;
  }
  
  public String toString() {
    String ret = "leave offer response "+gameId;
    return ret;
  }
}
