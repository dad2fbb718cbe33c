/*
 * Tells the client to show a leave offer on one table: process finds the Table for the stored game
 * id and calls displayOfferLeave on it with no other data.
 */
package com.aldetor.server.messages;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.Table;

public class OfferLeaveTableMessage implements ClientMessage
{
  long gameId = -1;

  public OfferLeaveTableMessage(long g)
  {
    gameId = g;
  }

  public void process(RemoteUser user)
    throws Exception
  {
    Table table = user.getTable(gameId);
    table.displayOfferLeave();
  }

  public String toString()
  {
    String ret = "offer leave " + gameId;
    return ret;
  }
}
