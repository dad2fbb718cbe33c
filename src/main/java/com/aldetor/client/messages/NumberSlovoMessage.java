/*
 * Server-side message for a PrefGame that carries the sender's number, the ostalnieVzjatki flag
 * and a mizerWord string.
 */
package com.aldetor.client.messages;

import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.Server;
import com.aldetor.server.messages.GameServerMessage;
import com.aldetor.server.pref.PrefGame;
import com.aldetor.server.pref.PrefGameUser;

public class NumberSlovoMessage implements GameServerMessage {

  long gameId = -1;
  int number = -1;
  boolean ostalnieVzjatki;
  String mizerWord;

  public NumberSlovoMessage(long g, int tot, boolean ostalnieVzjatki, String mizerWord) {
    gameId = g;
    number = tot;
    this.ostalnieVzjatki = ostalnieVzjatki;
    this.mizerWord = mizerWord;
  }

  /**
   * Casts the game and the user to their pref types. A sender who is not in the game is ignored.
   * The flag and the number are set on the user before slovo is called, so slovo sees the new
   * values.
   */
  public void process(Server server, ConnectionWithClient connection) throws Exception {
    PrefGame game = (PrefGame) server.getGame(gameId);
    PrefGameUser user = (PrefGameUser) game.getGameUser(connection.user);
    if(user == null) return;
    user.setOstalnieVzjatki(ostalnieVzjatki);
    user.setPlaniruemieVzjatki(number);
    game.slovo(user, number);   
  }

  public long getGameId() {
    return gameId;
  }
  
  public String toString() {
    String ret = "slovo!!! "+gameId;
    return ret;
  }
}
