/*
 * Sends cards, a player name and an Order for one game. On the client, process casts the game's
 * card table to PrefTable and passes all three to setShowCardsAndVistPlayer in a single call, in
 * the order cards, player, order.
 */
package com.aldetor.server.messages;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.PrefTable;
import com.aldetor.server.pref.Order;
import com.aldetor.server.pref.PlayerCards;

public class SelectVistPlayerMessage implements ClientMessage
{
  long gameId = -1;
  private PlayerCards cards;
  private String player;
  private Order order;

  public SelectVistPlayerMessage(long g, PlayerCards cards, String player, Order order)
  {
    gameId = g;
    this.cards = cards;
    this.player = player;
    this.order = order;
  }

  public void process(RemoteUser user)
    throws Exception
  {
    PrefTable table = (PrefTable) user.getCardTable(gameId);
    table.setShowCardsAndVistPlayer(cards,player,order);
  }

  public String toString()
  {
    String ret = "show cards prik " + gameId;
    return ret;
  }

}
