/*
 * Carries a CrawfordSnapshot to the client, where process puts it on the GammonTable for gameId.
 * If the user has no table for that game, the snapshot is dropped.
 */
package com.aldetor.server.gammon;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.gammon.GammonTable;

public class CrawfordSnapshotMessage implements ClientMessage{
    private final long gameId;
    private final CrawfordSnapshot crawford;

    public CrawfordSnapshotMessage(long gameId, CrawfordSnapshot crawfordSnapshot){
        this.gameId = gameId; crawford = crawfordSnapshot;
    }

    public void process(RemoteUser remoteUser) throws Exception {
        GammonTable table = (GammonTable)remoteUser.getTable(gameId);
        if (table!=null)
            table.setCrawfordSnapshot(crawford);
    }
}
