/*
 * Tells the client to show a supervisor offer for one game: process finds the Table by the stored
 * game id and passes the stored name to displayOfferSupervisor.
 */
package com.aldetor.server.messages;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.Table;

public class OfferYourSupervisorMessage implements ClientMessage
{
  long gameId = -1;
  String name;
  public OfferYourSupervisorMessage(long g,String n)
  {
    gameId = g;name = n;
  }

  public void process(RemoteUser user)
  throws Exception
  {
    Table table = user.getTable(gameId);
    table.displayOfferSupervisor(name);
  }

  public String toString()
  {
    String ret = "offer supervisor " + gameId;
    return ret;
  }
}
