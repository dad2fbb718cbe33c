/*
 * Snapshot of a move in progress, restored on a client table. It holds the leading player's id,
 * the id of the player moving in the continued session, two colour flags and the dice. restore
 * first puts the visual table into own-move or waiting mode, then passes everything to
 * CrazyGammonTable.continueMove.
 */
package com.aldetor.server.gammon.longG;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.gammon.CrazyGammonTable;
import com.aldetor.client.table.gammon.GammonTable;
import com.aldetor.server.GameUser;
import com.aldetor.server.gammon.GammonGame;
import com.aldetor.server.gammon.TwoDices;

/**
 * Saved state of a player continuing a move, restored on the client table.
 */
public class StateContinuingMove implements GammonGame.State
{
	private long m_leading;
	private long m_leadingInContSession;

	private boolean m_diceColor;

	private boolean m_playerColor;

	private TwoDices m_Dice;

	public StateContinuingMove( long pLeading, long pLeadingInContSession, boolean pDiceColor, boolean pPlayerColor, TwoDices pDice )
	{
		m_leading = pLeading;
		m_leadingInContSession = pLeadingInContSession;

		m_diceColor = pDiceColor;

		m_playerColor = pPlayerColor;

		// Stores the result of clone() rather than the caller's dice object.
		m_Dice = (TwoDices)pDice.clone();
	}

	public void restore( GammonTable pGammonTable, RemoteUser pRemoteUser, boolean isResumingMove )
	{
		// Compares with the session mover, not m_leading, so only that player's table enters
		// own-move mode.
		if( m_leadingInContSession == pGammonTable.getMyName() )
			pGammonTable.getVisualTable().makeOwnMove();
		else	pGammonTable.getVisualTable().waitOpponentMove();

		((CrazyGammonTable)pGammonTable).continueMove(
					m_Dice,
					m_leadingInContSession,
					m_leading,
					m_diceColor,
					m_playerColor,
					false,
					isResumingMove );
	}

	/**
	 * Id accessors read and replace the session mover, the same id restore compares against;
	 * m_leading stays fixed.
	 */
	public long getUserId()
	{
		return m_leadingInContSession;
	}

	public void setUserId( long id )
	{
		m_leadingInContSession = id;
	}

	/**
	 * Every user receives this state.
	 */
	public boolean isMeantFor( GameUser pGameUser )
	{
		return true;
	}
}
