/*
 * Marks one user as choosing on a PrefTable: process casts the game's card table and calls
 * setPrikChoosing with the stored user id and true. toString reports the user id, not the game id.
 */
package com.aldetor.server.messages;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.PrefTable;

public class PrikChoosingMessage implements ClientMessage
{
  long gameId = -1;
   long userId = 0;
  public PrikChoosingMessage(long g,long n)
  {
    gameId = g;
    userId = n;
  }

  public void process(RemoteUser user)
    throws Exception
  {
    PrefTable table = (PrefTable)user.getCardTable(gameId);
    table.setPrikChoosing(userId,true);
  }

  public String toString()
  {
    String ret = "user add " + userId;
    return ret;
  }
}
