/*
 * Asks the client to show an open-game offer: process looks up the Table for the stored game id
 * and calls displayOfferOpenGame, and toString tags the message with that id.
 */
package com.aldetor.server.messages;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.Table;

public class OfferOpenGameMessage implements ClientMessage
{
  long gameId = -1;

  public OfferOpenGameMessage(long g)
  {
    gameId = g;
  }

  public void process(RemoteUser user)
    throws Exception
  {
    Table table = user.getTable(gameId);
    table.displayOfferOpenGame();
  }

  public String toString()
  {
    String ret = "offer open " + gameId;
    return ret;
  }
}
