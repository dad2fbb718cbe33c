/*
 * Supervisor for the crazy variant; its board is white-oriented when the given id is the table
 * creator.
 */
package com.aldetor.client.table.gammon;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.Table;

public class CrazyGammonSupervisor extends GammonSupervisor {

    public CrazyGammonSupervisor(RemoteUser r, long gameId, int pTargetScore) throws Exception {
        super(r, gameId, pTargetScore);
    }

    public GammonVisual orientTable(long pId, Table boardTable) {
        return new CrazyGammonSupervisorsVisual( ((GammonTable) boardTable), pId == boardTable.creator);
    }
}
