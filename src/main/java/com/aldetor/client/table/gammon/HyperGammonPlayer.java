/*
 * Seated player for the hyper variant. It reuses ShortGammonPlayer and orients the board as a
 * HyperGammonVisual, white-oriented when the given user is the local remote user, validating the
 * view before returning it.
 */
package com.aldetor.client.table.gammon;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.Table;
import com.aldetor.server.CompleteClientGameUser;

public class HyperGammonPlayer extends ShortGammonPlayer
{

    public HyperGammonPlayer(CompleteClientGameUser pClientGameUser, int tot, RemoteUser remoteUser)
    {
        super(pClientGameUser,tot,remoteUser);
    }

	public GammonVisual orientTable(long userId,Table table)
	{
		GammonVisual backgammonTable = new HyperGammonVisual((userId == table.remoteUser.getId()),(GammonTable)table);
		backgammonTable.validate();
		return backgammonTable;
	}
	
}
