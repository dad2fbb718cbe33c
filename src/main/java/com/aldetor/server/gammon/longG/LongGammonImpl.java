package com.aldetor.server.gammon.longG;

import com.aldetor.server.gammon.GammonModel;
import com.aldetor.server.gammon.GammonSide;

import java.util.List;

public abstract class LongGammonImpl extends GammonModel
{
	/**
	 * <p>Determines whether any move is left, whether all chips are off and the longest usable dice.</p>
	 */
	public void performAnalysis( final GammonSide pSide, List pUnusedDices )
	{
		// m_allHome and m_longestInHome must be set before canPutChipTo reads them below.
		performPreMoveAnalysis( pSide );

		m_noMovesLeft = true;
		m_allOut  = true;
		m_longestMove = 0;

		// Only the 24 board fields are scanned; a side with no chip there is reported as all out.
		for( int from = 0; from < 24; ++from )
		{
			if( !isUserColorField( pSide.isWhite(), from ) )
				continue;

			if( m_allOut )
				m_allOut = false;

			for( int i = 0; i < pUnusedDices.size(); ++i )
			{
				int dice = ((Integer)pUnusedDices.get( i )).intValue();
				int to = pSide.add( from, dice );

				if( !canGetChipFrom( from, pSide ) )
					continue;

				if( !canPutChipTo( from, to, dice, pSide ) )
					continue;

				if( m_noMovesLeft )
					m_noMovesLeft = false;
				// m_longestMove is the largest dice value usable by any chip, 0 when no move
				// exists.
				if( dice > m_longestMove )
					m_longestMove = dice;
			}
		}
	}
	/**
	 * Determines whether all our chips are in home and the smallest of our fields there.
	 */
	public void performPreMoveAnalysis( final GammonSide s )
	{
		m_allHome = true;
		m_longestInHome  = 24;

		for( int from = 0; from < 24; ++from )
		{
			if( !isUserColorField( s.isWhite(), from ) )
				continue;

			// Once a chip is outside home, m_longestInHome is no longer updated.
			if( m_allHome && !s.isInHome( from ) )
				m_allHome = false;
			else m_longestInHome = Math.min( m_longestInHome, from );
		}
	}

	public abstract boolean canGetChipFrom( int pFrom, final GammonSide side );

	/**
	 *    Can we put a chip to this field ? <p>
	 * To determine for LONG rules:<br>
	 * 1.Bearing off only when all chips are in home<br>
	 * 2.The field is empty or already ours<br>
	 * 3.Barier rule NOT affected<br>
	 */
	public boolean canPutChipTo( int pFrom, int pTo, int pDiceValue, final GammonSide s )
	{
		// -1 marks a destination off the board for this side.
		if( pTo == -1 )
			return false;

		if( pTo == s.getOuterHome() )
		{
			if( m_allHome )
				if( s.add( pFrom, pDiceValue - 1 ) == pTo )
					return m_longestInHome == pFrom;
				else	return true;
			else	return false;
		}
		else
		{
			if( !isEmpty( pTo ) && !isUserColorField( s.isWhite(), pTo ) )
				return false;
		}

		int barrierCount = 0;
		boolean wasChipAfter = false;
		for( int i = 0; i < 24; ++i ) // check barier rule: six in a row only with an opponent chip ahead of it
		{
			// Fields are walked from the opponent's head in the opponent's direction.
			int from = s.getOpSide().add( s.getOpSide().getHead(), i );

			// After six blocking fields, only the next field is checked for an opponent chip; the
			// loop then continues.
			if( barrierCount == 6 )
			{
				wasChipAfter = false;
				if( isUserColorField( !s.isWhite(), from ) )
				{
					wasChipAfter = true;
					barrierCount = 0;
				}

				continue;
			}

			// our field counts unless it is the single chip we are about to take away; the destination counts too
			if( (isUserColorField( s.isWhite(), from ) && !(from == pFrom && getCount( from ) == 1)) || from == pTo )
				++barrierCount;
			else barrierCount = 0;
		}

		// A run of six is allowed only when an opponent chip stands just after it.
		return barrierCount != 6 || wasChipAfter;
	}
}
