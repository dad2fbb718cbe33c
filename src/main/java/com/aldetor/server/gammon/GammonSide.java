/*
 * Abstract view of the board from one player's side. Subclasses map dice moves, heads, bars and
 * homes to positions, translate between local and global numbering, and name the opposing side.
 * The static create methods return shared singletons for the long, short and hyper variants, so
 * the same side object is reused everywhere. mirror, isOuterHome and isBar work on global
 * positions.
 */
package com.aldetor.server.gammon;

import com.aldetor.server.gamesave.XMLSaveable;
import com.aldetor.server.gammon.shortG.BlackSideHyper;
import com.aldetor.server.gammon.shortG.BlackSideShort;
import com.aldetor.server.gammon.shortG.WhiteSideHyper;
import com.aldetor.server.gammon.shortG.WhiteSideShort;

import java.io.Serializable;

public abstract class GammonSide implements Serializable,
		XMLSaveable
{
	static final GammonSide blackSide = new BlackSide();

	static final GammonSide whiteSide = new WhiteSide();
	
	protected static final GammonSide blackSideShort = new BlackSideShort();
	
	protected static final GammonSide whiteSideShort = new WhiteSideShort();
	
	protected static final GammonSide blackSideHyper = new BlackSideHyper();
	
	protected static final GammonSide whiteSideHyper = new WhiteSideHyper();
	
	public abstract int getHead();
	
	public abstract int getBar();
	
	public abstract int getOuterHome();

	public abstract int add(int position, int dice);
	
	public abstract boolean isWhite();
	
	public abstract boolean isInHome(int position);
	
	public abstract boolean isInOwnHome(int position);

	public abstract int getDice(int position, int home);

	public abstract int tr2glob(int position);

	public abstract int tr2loc(int position);

	public abstract GammonSide getOpSide();
	
	public static GammonSide createBlackSide() {
		return blackSide;
	}

	public static GammonSide createWhiteSide() {
		return whiteSide;
	}

	public static GammonSide createBlackSideShort() {
		return blackSideShort;
	}

	public static GammonSide createWhiteSideShort() {
		return whiteSideShort;
	}

	public static GammonSide createBlackSideHyper() {
		return blackSideHyper;
	}

	public static GammonSide createWhiteSideHyper() {
		return whiteSideHyper;
	}
	/**
	 * Positions above 23 are returned unchanged. 12–23 map to 35-p (12↔23) and 0–11 map to 11-p
	 * (0↔11), which reverses each half of the board in place.
	 */
	public static int mirror(int pPosition) {
		if(pPosition > 23)
			return pPosition;
		else if(pPosition > 11)
			return 35 - pPosition;	
		else
			return 11 - pPosition;
	}

	public static boolean isOuterHome(int pPosition) {
		// Compares against the long-variant sides' outer homes; a position counts if it belongs to
		// either color.
		return pPosition == whiteSide.getOuterHome() ||
			   pPosition == blackSide.getOuterHome();
	}

	public static boolean isBar(int pPosition) {
		// Uses the short-variant sides' bar positions, again accepting either color.
		return pPosition == whiteSideShort.getBar() ||
			pPosition == blackSideShort.getBar() ;
	}

	public abstract int tr4log(int position);
}
