/*
 * Board model for hyper gammon: 28 fields and three chips per side, placed on 0-2 and 21-23, or on
 * 0-2 and 12-14 when rasstanovka is off. Without rasstanovka it uses its own home analysis.
 */
package com.aldetor.server.gammon.shortG;

import com.aldetor.server.gammon.GammonSide;

public class HyperGammonModel extends ShortGammonModel
{
	public final boolean rasstanovka;

	public HyperGammonModel ( boolean pRasstanovka ){
		rasstanovka = pRasstanovka;
	}

	public final void initGame( GammonSide w, GammonSide b )
	{
		initFields( 28 );
		if( rasstanovka )
		{
			set( w,  0, 1 );
			set( w,  1, 1 );
			set( w,  2, 1 );

			set( b, 23, 1 );
			set( b, 22, 1 );
			set( b, 21, 1 );
		}
		else
		{
			set( w,  0, 1 );
			set( w,  1, 1 );
			set( w,  2, 1 );

			set( b, 14, 1 );
			set( b, 13, 1 );
			set( b, 12, 1 );
		}
	}

	public void performPreMoveAnalysis( final GammonSide s )
	{
		if( rasstanovka )
			super.performPreMoveAnalysis( s );
		else
		{
			m_allHome = true;
			m_longestInHome  = 24;

			for( int from = 0; from < 24; ++from )
			{
				if( !isUserColorField( s.isWhite(), from ) )
					continue;

				if( m_allHome && !s.isInHome( from ) )
					m_allHome = false;
				else m_longestInHome = Math.min( m_longestInHome, from );
			}

			// A chip waiting on the bar keeps the side from counting as all home, so bearing off
			// stays closed.
			if( m_allHome && getCount( s.getBar() ) > 0 )
				m_allHome = false;
		}
	}
}
