/*
 * Carries a game id and a name; process resolves the table for that game, casts it to PrefTable
 * and calls displayRaspasiSlovo with the name, with no number involved.
 */
package com.aldetor.server.messages;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.PrefTable;

public class OfferRaspasiSlovoMessage implements ClientMessage
{
  long gameId = -1;
  String name = null;

  public OfferRaspasiSlovoMessage(long g, String na)
  {
    gameId = g;
    name = na;
  }

  public void process(RemoteUser user)
    throws Exception
  {
    PrefTable table = (PrefTable) user.getTable(gameId);
    table.displayRaspasiSlovo(name);
  }

  public String toString()
  {
    String ret = "offer leave " + gameId;
    return ret;
  }
}
