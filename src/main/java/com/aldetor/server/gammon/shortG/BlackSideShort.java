/*
 * Black side for short rules, moving toward lower field numbers. Head and row mapping are mirrored
 * from BlackSide. add subtracts the die, and moves past field 0 go to the outer home. Bar entry is
 * counted from the head plus one step.
 */
package com.aldetor.server.gammon.shortG;

import com.aldetor.server.gamesave.XMLElement;
import com.aldetor.server.gammon.BlackSide;
import com.aldetor.server.gammon.GammonSide;

public final class BlackSideShort extends BlackSide
{
	public void fromXML( XMLElement el ) // nothing to restore
	{
	}

	public String toXML( boolean forParent )
	{
		String ret = "";
		if( !forParent )
			ret += "<option name=\"type\" value=\"black_side_short\" />";
		return ret;
	}

	public final GammonSide getOpSide()
	{
		return whiteSideShort;
	}

	public int tr4log( int row )
	{
		return mirror( super.tr4log( row ) );
	}

	public final int getHead()
	{
		return mirror( super.getHead() );
	}

	/**
	 * Example: field 3 with die 5 gives -2, so the result is the outer home; from the bar, the
	 * result is add(head, dice) plus 1.
	 */
	public final int add( final int field, final int dice )
	{
		if( field == getBar() )
			return add( getHead(), dice ) + 1;
		final int retf = field - dice;
		return retf < 0 ? getOuterHome() : retf;
	}
	/**
	 * Fields 0 to 5 count as home, where bearing off is allowed; own home is 18 to 23.
	 */
	public final boolean isInHome( final int field ){
		return field < 6;
	}
	public final boolean isInOwnHome( final int field ){
		return field >= 18 && field < 24;
	}
	/**
	 * Inverse of add. From field 4 to the outer home needs 5; from the bar it is head minus field2
	 * plus 1, and bar to outer home is 25.
	 */
	public final int getDice( final int field1, final int field2 )
	{
		if( field1 == getBar() )
		{
			if( field2 == getOuterHome() )
				return 25;
			else return getHead() - field2 + 1;
		}

		if( field2 == getOuterHome() )
			return field1 + 1;
		else return field1 - field2;
	}
}
