/*
 * Short gammon supervisor that gives the table a ShortGammonSupervisorsVisual, taking the white
 * side when the user id equals the table's creator.
 */
package com.aldetor.client.table.gammon;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.Table;

public class ShortGammonSupervisor extends GammonSupervisor {

  public ShortGammonSupervisor(RemoteUser remote, long gameId, int total)  throws Exception{
    super(remote, gameId, total);
  }

  public GammonVisual orientTable(long userId, Table boardTable) {
    return new ShortGammonSupervisorsVisual((GammonTable)boardTable, userId == boardTable.creator);
  }
  
}
