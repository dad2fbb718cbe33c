/*
 * Seated player for the long variant. It orients the board as a LongGammonVisual, white-oriented
 * when the given user is the local remote user, and validates the view before returning it.
 */
package com.aldetor.client.table.gammon;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.Table;
import com.aldetor.server.CompleteClientGameUser;

public class LongGammonPlayer extends GammonPlayer
{

    public LongGammonPlayer(CompleteClientGameUser pClientGameUser, int tot,RemoteUser remoteUser)
    {
        super(pClientGameUser,tot,remoteUser);
    }

    public GammonVisual orientTable(long userId,Table table)
    {
        GammonVisual backgammonTable = new LongGammonVisual((userId == table.remoteUser.getId()),(GammonTable)table);
        backgammonTable.validate();
        return backgammonTable;
    }
}
