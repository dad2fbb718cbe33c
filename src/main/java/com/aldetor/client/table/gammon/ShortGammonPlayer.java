/*
 * Short gammon player whose orientTable builds a ShortGammonVisual, white-oriented exactly when
 * the given user id equals the table's remote user, and validates it before returning it.
 */
package com.aldetor.client.table.gammon;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.Table;
import com.aldetor.server.CompleteClientGameUser;

public class ShortGammonPlayer extends GammonPlayer {

  public ShortGammonPlayer(CompleteClientGameUser pClientGameUser, int tot, RemoteUser remoteUser) {
    super(pClientGameUser, tot, remoteUser);
  }

  public GammonVisual orientTable(long userId, Table table) {
    GammonVisual  backgammonTable = new ShortGammonVisual(userId == table.remoteUser.getId(), (GammonTable)table);
    backgammonTable.validate();
    return backgammonTable;
  }  
}
