/*
 * Nackgammon start: 28 fields, 2+2+4+3+4 = 15 chips per side, black mirroring white.
 */
package com.aldetor.server.gammon.shortG;

import com.aldetor.server.gammon.GammonSide;

public final class NackGammonModel extends ShortGammonModel
{
	public final void initGame( GammonSide w, GammonSide b )
	{
		initFields( 28 );
		set( w,  0, 2 );
		set( w,  1, 2 );
		set( w, 11, 4 );
		set( w, 16, 3 );
		set( w, 18, 4 );

		set( b, 23, 2 );
		set( b, 22, 2 );
		set( b, 12, 4 );
		set( b,  7, 3 );
		set( b,  5, 4 );
	}
}
