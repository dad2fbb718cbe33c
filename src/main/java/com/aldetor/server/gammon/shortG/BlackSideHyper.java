/*
 * Black side for the hyper layout. It keeps no state, writes only its type option, and pairs with
 * the hyper white side. Dice distance from the bar is measured from the head plus one.
 */
package com.aldetor.server.gammon.shortG;

import com.aldetor.server.gamesave.XMLElement;
import com.aldetor.server.gammon.BlackSide;
import com.aldetor.server.gammon.GammonSide;

public class BlackSideHyper extends BlackSide
{
	public void fromXML( XMLElement el ) // nothing to restore
	{
	}

	public String toXML( boolean forParent )
	{
		String ret = "";
		// For the parent's XML nothing is written.
		if( !forParent )
			ret += "<option name=\"type\" value=\"black_side_hyper\" />";
		return ret;
	}

	/**
	 * Example: from bar, the distance equals head-to-field2 plus 1.
	 */
	public int getDice( int field1, int field2 )
	{
		if( field1 == getBar() )
			return super.getDice( getHead(), field2 ) + 1;
		return super.getDice( field1, field2 );
	}

	public final GammonSide getOpSide()
	{
		return whiteSideHyper;
	}

}
