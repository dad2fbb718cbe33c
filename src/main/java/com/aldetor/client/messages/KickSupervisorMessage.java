/*
 * Server-side request that removes one or more supervisors, named by the ids in the array, from
 * the game given by gameId.
 */
package com.aldetor.client.messages;

import com.aldetor.server.AbstractGame;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.GameSupervisor;
import com.aldetor.server.GameUser;
import com.aldetor.server.Server;
import com.aldetor.server.messages.GameServerMessage;

public class KickSupervisorMessage implements GameServerMessage {

  long gameId = -1;
  long[] id = null;

  public KickSupervisorMessage(long g, long[] n) {
    gameId = g;
    id = n;
  }

  /**
   * Resolves the sender to a GameUser in the game. If one is found, each id is looked up with
   * getGameSupervisor and passed to kick in array order. An empty array kicks no one.
   */
  public void process(Server server, ConnectionWithClient connection) throws Exception {
    AbstractGame game = server.getGame(gameId);
    GameUser thisUser = game.getGameUser(connection.user);
    // only a player of this game may kick supervisors
    if (thisUser != null) {
      for (int i = 0; i < id.length; i++) {
        long s = id[i];
        GameSupervisor kicked = game.getGameSupervisor(s);
        game.kick(kicked);
      }
    }
  }

  public long getGameId() {
    return gameId;
  }
  
  public String toString() {
    String ret = "supervisor kicked "+gameId;
    return ret;
  }
}
