/*
 * Pushes a PuljaSnapshot to the client: process casts the game's card table to PrefTable, calls
 * updatePulja with the snapshot and then removes every button from the table.
 */
package com.aldetor.server.messages;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.PrefTable;
import com.aldetor.server.pref.PuljaSnapshot;

public class PuljaSnapshotMessage implements ClientMessage
{
  long gameId = -1;
  PuljaSnapshot pulja = null;

  public PuljaSnapshotMessage(long i,PuljaSnapshot pu)
  {
     gameId = i;
     pulja = pu;
  }

  public void process(RemoteUser user)
    throws Exception
  {
    PrefTable table = (PrefTable)user.getCardTable(gameId);
    table.updatePulja(pulja);
    table.removeAllButtons();;
  }

  public String toString()
  {
    String ret = "update pulja " + gameId;
    return ret;
  }
}
