/*
 * A LongGammonPlayer variant whose table is drawn by HachapuriVisual.
 */
package com.aldetor.client.convention;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.Table;
import com.aldetor.client.table.gammon.GammonTable;
import com.aldetor.client.table.gammon.GammonVisual;
import com.aldetor.client.table.gammon.HachapuriVisual;
import com.aldetor.client.table.gammon.LongGammonPlayer;
import com.aldetor.server.CompleteClientGameUser;

public final class HachapuriGammonPlayer extends LongGammonPlayer {
  public HachapuriGammonPlayer(CompleteClientGameUser client, int totalTime, RemoteUser user) {
    super(client, totalTime, user);
  }

  public final GammonVisual orientTable(long newId, Table table) {
    // The boolean is true only when newId equals the table owner's user id. The table must be a
    // GammonTable, or the cast throws. validate is called before the visual is returned.
    GammonVisual backgammonTable = new HachapuriVisual(newId == table.remoteUser.getId(), (GammonTable) table);
    backgammonTable.validate();
    return backgammonTable;
  }
}
