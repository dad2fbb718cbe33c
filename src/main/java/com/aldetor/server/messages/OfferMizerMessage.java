/*
 * Sends one player's cards together with an Order and a name for a game. On the client, process
 * gets the card table for the game id and casts it to PrefTable. It shows the cards with
 * openUserCards first and only then calls offerMizer with the name and order, so the cards are on
 * the table before the offer appears.
 */
package com.aldetor.server.messages;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.PrefTable;
import com.aldetor.server.pref.Order;
import com.aldetor.server.pref.PlayerCards;

public class OfferMizerMessage implements ClientMessage
{
  private long gameId;
  private PlayerCards cards;
  private Order order;
  private String name;

  public OfferMizerMessage(long id, PlayerCards cards, Order order,String name)
  {
    this.gameId = id;
    this.name = name;
    this.cards = cards;
    this.order = order;
  }

  public void process(RemoteUser user)
    throws Exception
  {

    PrefTable table = (PrefTable)user.getCardTable(gameId);
    table.openUserCards(cards);
    table.offerMizer(name,order);
  }

  public String toString()
  {
    String ret = "offer mizer cards " + gameId;
    return ret;
  }

}
