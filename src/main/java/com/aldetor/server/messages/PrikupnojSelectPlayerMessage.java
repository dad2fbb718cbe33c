/*
 * Passes a Vector of players to the game's PrefTable through askPrikupnojAboutPlayer; the Vector
 * reference is handed over unchanged, and the cast throws if the table is not a PrefTable.
 */
package com.aldetor.server.messages;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.PrefTable;

import java.util.Vector;

public class PrikupnojSelectPlayerMessage implements ClientMessage
{
  long gameId = -1;
  Vector players = null;
  public PrikupnojSelectPlayerMessage(long g,Vector v)
  {
    gameId = g;
    players = v;
  }

  public void process(RemoteUser user)
    throws Exception
  {
    PrefTable table = (PrefTable) user.getCardTable(gameId);
    table.askPrikupnojAboutPlayer(players);
  }

  public String toString()
  {
    String ret = "show cards prik " + gameId;
    return ret;
  }

}
