/*
 * Server-side answer from the sender to a named user's request to supervise a game. On a yes, with
 * both the game and the named user found, that user enters the game as a supervisor. Everyone at
 * the game then gets a small client message that shows an agreement note beside the responder at
 * their table.
 */
package com.aldetor.client.messages;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.client.table.Table;
import com.aldetor.server.AbstractGame;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.Server;
import com.aldetor.server.User;
import com.aldetor.server.messages.GameServerMessage;

public class OfferSupervisorResponseMessage implements GameServerMessage {

  long gameId = -1;
  boolean response = false;
  String name = null;

  public OfferSupervisorResponseMessage(long g, String n, boolean b) {
    gameId = g;
    response = b;
    name = n;
  }

  /**
   * A no, an unknown game id or an unknown name does nothing. The responder's id is passed to
   * enterSupervisor and used again in the broadcast.
   */
  public void process(Server server, ConnectionWithClient connection) throws Exception {
    AbstractGame game = server.getGame(gameId);
    User user = server.getUser(name);
    if (response && game != null && user != null) {
      game.enterSupervisor(user, connection.user.getId(), false, true);
      // tell everyone at the table that the offer was accepted
      game.sendToEveryone(agreeJoinSupervisor(gameId, connection.user.getId()));
    }
  }

  public long getGameId() {
    return gameId;
  }
  
  public String toString() {
    String ret = "supervise offer response "+gameId;
    return ret;
  }
  
  /**
   * Builds an anonymous client message. On each receiving client it looks up the table for gameId
   * and, if the table exists, sets the localized Agree text as toWhom's user message.
   */
  private static ClientMessage agreeJoinSupervisor(final long gameId, final long toWhom) {
    return new ClientMessage() {
      public void process(RemoteUser remoteUser) throws Exception {
        Table table = remoteUser.getTable(gameId);
        if (table != null) {
          table.setUserMessage(toWhom, RS.getString("Agree"));
        }
      }
    };
  }
}
