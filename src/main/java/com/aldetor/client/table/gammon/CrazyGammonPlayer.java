/*
 * Player for the crazy variant: it builds a CrazyGammonVisual and orients it white when the given
 * id matches the table's remote user.
 */
package com.aldetor.client.table.gammon;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.Table;
import com.aldetor.server.CompleteClientGameUser;

public class CrazyGammonPlayer extends GammonPlayer {
    public CrazyGammonPlayer(CompleteClientGameUser pClientUser, int pTargetScore, RemoteUser remote) {
        super(pClientUser, pTargetScore, remote);
    }

    public GammonVisual orientTable(long pId, Table boardTable) {
        final CrazyGammonVisual backgammonTable = new CrazyGammonVisual(pId == boardTable.remoteUser.getId(), ((GammonTable) boardTable));
        // Lays out the new board before it is returned to the caller.
        backgammonTable.validate();
        return backgammonTable;
    }

}
