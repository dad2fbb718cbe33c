/*
 * Reveals one player's cards on the client: process gets the card table for the stored game id,
 * casts it to PrefTable and passes the PlayerCards to openUserCards. The cast throws if the table
 * is not a PrefTable.
 */
package com.aldetor.server.messages;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.PrefTable;
import com.aldetor.server.pref.PlayerCards;

public class OpenUserCardsMessage implements ClientMessage
{
  private long gameId;
  private PlayerCards cards;

  public OpenUserCardsMessage(long id, PlayerCards cards)
  {
    this.gameId = id;
    this.cards = cards;
  }

  public void process(RemoteUser user)
    throws Exception
  {
    PrefTable table = (PrefTable)user.getCardTable(gameId);
    table.openUserCards(cards);
  }

  public String toString()
  {
    String ret = "open cards " + gameId;
    return ret;
  }
}
