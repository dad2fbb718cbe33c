/*
 * Server-side message for a DurakGame that marks the sending user as otboj in the game's current
 * party.
 */
package com.aldetor.client.messages;

import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.Server;
import com.aldetor.server.durak.DurakGame;
import com.aldetor.server.durak.DurakGameUser;
import com.aldetor.server.messages.GameServerMessage;

public class OtbojCardsMessage implements GameServerMessage {

  long gameId = -1;

  public OtbojCardsMessage(long g) {
    gameId = g;
  }

  /**
   * Resolves the sender to a DurakGameUser and passes it to setUserOtboj on the game's party. Both
   * casts need the game to be a DurakGame.
   */
  public void process(Server server, ConnectionWithClient connection) throws Exception {
    DurakGame game = (DurakGame) server.getGame(gameId);
    DurakGameUser user = (DurakGameUser)game.getGameUser(connection.user);
    game.getParty().setUserOtboj(user);
  }

  public long getGameId() {
    return gameId;
  }
  
  public String toString() {
    String ret = "otboj cards "+gameId;
    return ret;
  }
}
