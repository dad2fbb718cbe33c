/*
 * Carries a game id, a name and a number to the client; process resolves the table for that game,
 * casts it to PrefTable and passes the name and number to displayMizerOtdajomSlovo.
 */
package com.aldetor.server.messages;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.PrefTable;

public class OfferMizerOtdajomSlovoMessage implements ClientMessage
{
  long gameId = -1;
  String name = null;
  int  number = -1;

  public OfferMizerOtdajomSlovoMessage(long g, String na, int num)
  {
    gameId = g;
    name = na;
    number = num;
  }

  public void process(RemoteUser user)
    throws Exception
  {
    PrefTable table = (PrefTable) user.getTable(gameId);
    table.displayMizerOtdajomSlovo(name, number);
  }

  public String toString()
  {
    String ret = "offer leave " + gameId;
    return ret;
  }
}
