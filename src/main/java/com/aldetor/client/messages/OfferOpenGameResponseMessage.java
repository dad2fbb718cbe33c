/*
 * Server-side message that carries a user's yes or no to the open-game offer in a PrefGame. It
 * turns the answer into a NumberOrder, saves that order as XML to the game record and feeds it
 * into trading.
 */
package com.aldetor.client.messages;

import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.Server;
import com.aldetor.server.messages.GameServerMessage;
import com.aldetor.server.pref.NumberOrder;
import com.aldetor.server.pref.PrefGame;
import com.aldetor.server.pref.PrefGameUser;

public class OfferOpenGameResponseMessage implements GameServerMessage {

  final long gameId;
  final boolean open;
  /**
   * Order codes placed in the NumberOrder for a yes answer and for a no answer.
   */
  public static int OPEN_YES=34;
  public static int OPEN_NO=56;

  public OfferOpenGameResponseMessage(long g, boolean b) {
    gameId = g;
    open = b;
  }

  /**
   * A missing game ends processing silently. The XML is saved before trading and wraps the order
   * in a player element carrying the sender's XML id. For example, a yes becomes NumberOrder(333,
   * OPEN_YES, false).
   */
  public void process(Server server, ConnectionWithClient connection) throws Exception {
    PrefGame game = (PrefGame) server.getGame(gameId);
    if(game == null) return;
    PrefGameUser fromUser = (PrefGameUser) game.getGameUser(connection.user);

    NumberOrder response = null;
    if (open) {
      response = new NumberOrder(333, OPEN_YES, false);
    } else {
      response = new NumberOrder(333, OPEN_NO, true);
    }
    game.saveXMLtoDB("<player id=\"" + fromUser.getXmlId() + "\"><order>" +
                     response.toXML(false) +
                     "</order></player>");
    game.trading(fromUser, response);
  }

  public long getGameId() {
    return gameId;
  }
  
  public String toString() {
    String ret = "supervise for user offer response "+gameId;
    return ret;
  }
}
