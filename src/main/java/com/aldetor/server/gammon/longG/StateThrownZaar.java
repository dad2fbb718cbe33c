/*
 * Snapshot taken after dice were thrown: a player id, a second id and the two die values. restore
 * switches the table to own-move or waiting mode by comparing m_id with the table's name, then
 * replays the throw through nextMove.
 */
package com.aldetor.server.gammon.longG;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.gammon.GammonTable;
import com.aldetor.server.GameUser;
import com.aldetor.server.gammon.GammonGame;

public class StateThrownZaar implements GammonGame.State
{
	private long m_id;
	private long m_id_cont;
	private int m_first;
	private int m_second;

	public StateThrownZaar( long id, long id_cont, int pFirst, int pSecond )
	{
		m_id  = id;
		m_id_cont=id_cont;
		m_first = pFirst;
		m_second = pSecond;
	}

	public void restore( GammonTable pGammonTable, RemoteUser pRemoteUser, boolean isResumingMove )
	{
		if( m_id == pGammonTable.getMyName() )
			pGammonTable.getVisualTable().makeOwnMove();
		else	pGammonTable.getVisualTable().waitOpponentMove();
		pGammonTable.nextMove( m_first, m_second, m_id, false, isResumingMove );
	}

	public boolean isMeantFor( GameUser pGameUser )
	{
		return true;
	}

	public long getUserId()
	{
		return m_id;
	}

	/**
	 * Replacing the id changes which table restore treats as the mover.
	 */
	public void setUserId( long id )
	{
		m_id = id;
	}
}
