/*
 * Holds a backgammon-style board as an array of GammonField slots and provides the board logic
 * shared by the variants: counting a side's chips and pips, moving chips, and deep cloning.
 * Subclasses supply the rules through canGetChipFrom, canPutChipTo and the analysis hooks.
 * getBadMoves ties these together: it plays each single-die move on a clone, runs
 * performPreMoveAnalysis there, and then checks whether the other die can still be used. Indices
 * 0–23 are points, and the constants from 24 up name the home and bar slots.
 */
package com.aldetor.server.gammon;

import com.aldetor.client.table.gammon.ChipMove;
import com.aldetor.server.gammon.longG.CrazyGammonModel;
import com.aldetor.server.gammon.longG.LongGammonModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class GammonModel implements Serializable, Cloneable 
{
	public static final int NO_POSITION = -1;
	
	/**
	 * These slots lie after the 24 points, so the loops that stop at 24 never count chips sitting
	 * in a home or on a bar.
	 */
	public static final int HOME_POSITION_WHITE = 24;
	public static final int HOME_POSITION_BLACK = 25;
	public static final int BAR_POSITION_WHITE = 26;
	public static final int BAR_POSITION_BLACK = 27;
	
	public static final int HOME_POSITION_WHITE_REV 	= 28;
	public static final int HOME_POSITION_BLACK_REV 	= 29;
	
	public boolean m_noMovesLeft;
	
	protected boolean m_allHome;

	public boolean m_opHasNoChipsLeft_inHome;
	
	public boolean m_weHaveNoChipsLeft_inHome;
	
	public boolean m_allOut;
	
	public int m_longestMove;
	
	protected GammonField[] fields;
	
	protected int m_longestInHome;

	// Deep copy: the clone gets its own copies of the fields
	public final Object clone() {
		GammonModel ret = null;
		try {
			ret = (GammonModel) super.clone();
			// super.clone only copies the array reference, so the clone is given its own array of
			// cloned fields. Without this step, the trial moves made in getBadMoves would change
			// the live board.
			ret.restore(backup());
		}
		catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}

		return ret;
	}

	public final String toString() 
	{	
		// Builds one line per slot as "index - field", so home and bar slots are printed as well
		// as points.
		String s = "GammonModel{";
		for(int i=0; i<fields.length; i++)
		{
			GammonField field = fields[i];
			s = s.concat(i + " - " + field+"\n");
		}
		s= s+ "}";
		return s;
	}

	public abstract boolean canGetChipFrom(int from, GammonSide s);
	
	public abstract boolean canPutChipTo(int from, int to, int dice, GammonSide side);

	private GammonField[] backup()
	{
		// The new array has the same length and holds a clone of each field, which is what lets
		// restore hand the copy a private board.
		GammonField[] gammonFields = new GammonField[fields.length];
		for(int i=0; i<fields.length; i++)
		{
			GammonField gammonField = fields[i];
			gammonFields[i] = (GammonField)gammonField.clone();
		}		
		return gammonFields;
	}
	
	private void restore(GammonField[] pFields)
	{
		fields = pFields;
	}

	public final int countOpponentChips(GammonSide s)
	{
		return countOwnChips(s.getOpSide());
	}

	/* countOpponentChips is special case of this
	 */
	protected int countOwnChips(GammonSide s)
	{
		int onField = 0;
		// Only points 0–23 are counted. For example, a side with 15 chips, 2 of them on the bar
		// and 3 borne off, gives 10.
		for(int from=0; from<24; from++)
			if( isUserColorField(s.isWhite(), from) )
				onField += getCount(from);
	
		return onField;
	}

	public final GammonField[] getFields() {
		return fields;
	}
	
	public boolean isAllAtHome()
	{
		return m_allHome;
	}
	
	public int getPipsCount(GammonSide s)
	{
		int n;
		int ret = 0;
		// Each point holding this side's chips adds its chip count times the value s.getDice
		// returns for that point relative to the side's outer home. For example, 3 chips on a
		// point for which getDice gives 5 add 15.
		for(n = 0; n < 24; n++)
		{
			if(isUserColorField(s.isWhite(), n))
			{
				ret += getCount(n)*s.getDice(n, s.getOuterHome());
			}
		}
		return ret;
	}
	
	/* Returns true only iff given field contains chips of given color.
	 * If given field is empty, it returns false.
	 */
	public final boolean isUserColorField(boolean pIsWhite, int n)
	{
		// An empty field has no meaningful color, so it is ruled out before the colour comparison.
		if(isEmpty(n))
			return false;
		return (fields[n].isWhite == pIsWhite);
	}
	
	public final boolean isEmpty(int n)
	{
		return fields[n].isEmpty();
	}

	public final int getCount(int n)
	{
		return fields[n].num;
	}

	protected final void initFields(int pNumFields)
	{
		// Replaces the whole board with fresh empty fields; subclasses then place chips with set.
		fields = new GammonField[pNumFields];
		for(int i=0; i<fields.length; i++)
		{
			fields[i] = new GammonField();
		}	
	}
	
	public abstract void initGame(GammonSide whiteSide, GammonSide blackSide);

	
	/**
	 * Returns the single-die moves after which less of the dice total
	 * can be used than with the best possible move.
	 */
	public final List getBadMoves(GammonSide s, int firstDice, int secondDice)
	{
		List ret = new ArrayList(7);
		
		// allmoves maps each candidate ChipMove to the largest dice total that can be used after
		// it, and maxLength tracks the best of these over all moves.
		Map allmoves = new HashMap(10);
		int maxLength = 0;
		
		for(int n = 0; n < fields.length; n++)
		{
			if (!isUserColorField(s.isWhite(), n)) {
				continue;
			}

			if ((GammonModel.this.canGetChipFrom(n, s)) 
			&&	(GammonModel.this.canPutChipTo(n, s.add(n, firstDice), firstDice, s)))
			{
				// The trial is made on a clone so that moveChip and the analysis flags leave this
				// board unchanged.
				GammonModel backup = (GammonModel)GammonModel.this.clone();
				backup.moveChip(n, s.add(n, firstDice));
				// When the chip comes from the head, the clone is marked so that its rules know
				// the head was already used when the second die is tested.
				if (n == s.getHead())
				{
					if (GammonModel.this instanceof LongGammonModel)
						((LongGammonModel)backup).setAlreadyTookFromHead(true);
					else if(GammonModel.this instanceof CrazyGammonModel)
						((CrazyGammonModel)backup).setAlreadyTookFromHead(true);
				}
				// Refreshes the clone's derived state after the trial move, before
				// canUseDiceAfterMove asks about the second die.
				backup.performPreMoveAnalysis(s);
				
				// With dice 3 and 5: if the 5 can still be played after moving the 3, the length
				// is 8, otherwise 3.
				int length = backup.canUseDiceAfterMove(s, secondDice)?firstDice + secondDice:firstDice;
				maxLength = Math.max(maxLength, length);
				ChipMove newMove = new ChipMove(n, s.add(n, firstDice));
				// The same move can be found twice, for example with doubles, so the larger of the
				// two lengths is kept.
				Integer oldLength = (Integer) allmoves.put(newMove, new Integer(length));
				if (oldLength != null && oldLength.intValue() > length)
				{
					allmoves.put(newMove, oldLength);
				}

			}
			

			// Mirrors the block above with the dice swapped, so that playing the second die first
			// is also considered.
			if ((GammonModel.this.canGetChipFrom(n, s)) 
			&&	(GammonModel.this.canPutChipTo(n, s.add(n, secondDice), secondDice, s))
			) 
			{
				GammonModel backup = (GammonModel)GammonModel.this.clone();
				backup.moveChip(n, s.add(n, secondDice));
				if (n == s.getHead())
				{
					if (GammonModel.this instanceof LongGammonModel)
						((LongGammonModel)backup).setAlreadyTookFromHead(true);
					else if(GammonModel.this instanceof CrazyGammonModel)
						((CrazyGammonModel)backup).setAlreadyTookFromHead(true);
				}
				backup.performPreMoveAnalysis(s);
				
				int length = backup.canUseDiceAfterMove(s, firstDice)?firstDice + secondDice:secondDice;
				maxLength = Math.max(maxLength, length);
				ChipMove newMove = new ChipMove(n, s.add(n, secondDice));
				Integer oldLength = (Integer) allmoves.put(newMove, new Integer(length));
				if (oldLength != null && oldLength.intValue() > length)
				{
					allmoves.put(newMove, oldLength);
				}
			}
		
		}

		// Any move whose length is below the best is reported. With dice 3 and 5, a move allowing
		// 8 beats one allowing only 5, and the latter is returned. If no move is legal, the map is
		// empty and so is the result.
		for(Iterator iterator = allmoves.keySet().iterator(); iterator.hasNext();)
		{
			Object move = iterator.next();
			int length = ((Number)allmoves.get(move)).intValue();
			if (length < maxLength)
				ret.add(move);
		}

		return ret;
	}

	private boolean canUseDiceAfterMove(GammonSide s, int pDice) {
		// Returns true as soon as any own chip can legally move pDice; only this side's own points
		// are examined.
		for(int n = 0; n < fields.length; n++)
		{
			if (!isUserColorField(s.isWhite(), n))
				continue;

			if ((canGetChipFrom(n, s)) 
			&&	(canPutChipTo(n, s.add(n, pDice), pDice, s)))
					return true;
		}
		
		if (GammonModel.this.countOwnChips(s) == 0) //anyway can use dice - take off chip
			return true;
		
		return false;
	}

	public void moveChip(int from, int to) {
		// The chip is added before it is removed so that the source's color is read while the
		// source still holds a chip. Removing first could empty the field.
		fields[to].addChip(fields[from].isWhite);
		fields[from].removeChip();
	}

	/*
	 * End of game analysis.
	 */
	public abstract void performAnalysis(GammonSide s, List pLogList);

	/*
	 * Prethrow analysis
	 */
	public abstract void performPreMoveAnalysis(GammonSide s);

	protected final void set(GammonSide pSide, int pPosition, int pCount) {
		// Overwrites the slot with pCount chips of the side's color.
		fields[pPosition].set(pSide.isWhite(), pCount);
	}

	public abstract List getOfferActionsList(GammonSide s);
}
