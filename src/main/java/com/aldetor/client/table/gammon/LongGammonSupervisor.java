/*
 * Observer for the long variant. It builds a LongGammonSupervisorsVisual flagged by whether the
 * given user created the table, and takes the rest of its behaviour from GammonSupervisor.
 */
package com.aldetor.client.table.gammon;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.Table;

public class LongGammonSupervisor extends GammonSupervisor
{
    public LongGammonSupervisor(RemoteUser remote, long gameId, int total)
            throws Exception
    {
        super(remote, gameId, total);
    }

    public GammonVisual orientTable(long userId,Table boardTable)
    {
        return new LongGammonSupervisorsVisual((GammonTable)boardTable,userId==boardTable.creator);
    }
}
