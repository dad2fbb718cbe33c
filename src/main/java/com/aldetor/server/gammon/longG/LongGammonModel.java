/*
 * Tracks the long-gammon board: 26 fields, 15 white chips on field 0 and 15 black chips on field
 * 12 at the start. It adds one per-move flag that blocks a second chip from leaving the head.
 * LongGammonGame sets the flag after a head move and clears it in nextMove and prepareAnalysis;
 * canGetChipFrom reads it.
 */
package com.aldetor.server.gammon.longG;

import com.aldetor.client.messages.GammonOfferLose;
import com.aldetor.server.gammon.GammonSide;

import java.util.ArrayList;
import java.util.List;

/**
 * Model for inner tracking of field layout.
 */
public final class LongGammonModel extends LongGammonImpl
{
	/**
	 * Used by both the constructor and initGame, so a new game rebuilds the same field count.
	 */
	public static final int NUM_FIELDS = 26;
	private boolean m_alreadyTookFromHead;

	public LongGammonModel()
	{
		super();

		initFields( NUM_FIELDS );
	}

	public final boolean isAlreadyTookFromHead(){
		return m_alreadyTookFromHead;
	}

	public final void setAlreadyTookFromHead( boolean pAlreadyTookFromHead ){
		m_alreadyTookFromHead = pAlreadyTookFromHead;
	}

	public final void initGame( GammonSide w, GammonSide b )
	{
		initFields( NUM_FIELDS );
		set( w,  0, 15 );
		set( b, 12, 15 );
	}

	public List getOfferActionsList( final GammonSide s )
	{
		// Runs first because m_allHome is read just below.
		performPreMoveAnalysis( s );
		List ret = new ArrayList( 2 );
		ret.add( GammonOfferLose.create_OFFER_OIN() );
		if( !m_allHome )
			ret.add( GammonOfferLose.create_OFFER_MARS_LONGGAMMON() );
		if( !m_weHaveNoChipsLeft_inHome )
			ret.add( GammonOfferLose.create_OFFER_KOKS() );

		return ret;
	}

	public final boolean canGetChipFrom( int pFrom, final GammonSide s )
	{
		// Refuses the head once a chip has left it this move, and always refuses the outer home,
		// since borne-off chips never move again.
		return !(s.getHead() == pFrom && m_alreadyTookFromHead) &&
				pFrom != s.getOuterHome();
	}
}
