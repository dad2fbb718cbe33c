/*
 * Sends the cards of several players for one game; process casts the game's card table to
 * PrefTable and calls openUserCardsForPlay once per element, in Vector order.
 */
package com.aldetor.server.messages;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.PrefTable;
import com.aldetor.server.pref.PlayerCards;

import java.util.Vector;

public class OpenCardForPlayMessage implements ClientMessage
{
  private final long gameId;
  private final Vector pasujushie;

  public OpenCardForPlayMessage(long id,Vector pas)
  {
    this.gameId = id;
    pasujushie = pas;
  }

  public void process(RemoteUser user)
    throws Exception
  {
    PrefTable table = (PrefTable)user.getCardTable(gameId);
    // Each element must be a PlayerCards or the cast below throws ClassCastException; an empty
    // Vector opens nothing.
    for (int i=0;i<pasujushie.size();i++)
    {
      PlayerCards cards = (PlayerCards)pasujushie.elementAt(i);
      table.openUserCardsForPlay(cards);
    }
  }

  public String toString()
  {
    String ret = "open cards " + gameId;
    return ret;
  }
}
