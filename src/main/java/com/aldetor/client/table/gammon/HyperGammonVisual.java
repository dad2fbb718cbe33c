/*
 * Player view for the hyper variant built on ShortGammonVisual, where the convention's rasstanovka
 * flag chooses between short-layout behaviour and fixed hyper settings. With the flag set it uses
 * short sides, inherited homes, a numbering picture per colour, and mirroring that is inverted for
 * black. Without it, both colours get hyper sides, homes 25 and 24, the TABLE_NUMBERS_BR picture
 * and no mirroring.
 */
package com.aldetor.client.table.gammon;

import com.aldetor.server.gammon.GammonConvention;
import com.aldetor.server.gammon.GammonSide;

import javax.swing.Icon;

public class HyperGammonVisual extends ShortGammonVisual
{
   public HyperGammonVisual(boolean isWhiteOriented, GammonTable pTable)
	{
		super(isWhiteOriented,pTable);
		// Replaces the side chosen by the short constructor; the convention must be a
		// GammonConvention or the cast fails.
		if(((GammonConvention)pTable.convention).rasstanovka)
		{
			if (isWhiteOriented)
				m_mySide = GammonSide.createWhiteSideShort();
			else
				m_mySide = GammonSide.createBlackSideShort();
		}
		else
		{
			if (isWhiteOriented)
				m_mySide = GammonSide.createWhiteSideHyper();
			else
				m_mySide = GammonSide.createBlackSideHyper();
		}
	}
	protected int getVisualBlackHome()
	{
		if(((GammonConvention)getTable().convention).rasstanovka)
		{
			return super.getVisualBlackHome();
		}
		else
			return 25;
	}
	protected int getVisualWhiteHome()
	{
		if(((GammonConvention)getTable().convention).rasstanovka)
		{
			return super.getVisualWhiteHome();
		}
		else
			return 24;
	}
    public Icon getNumerationPicture(boolean isWhitePlayer)
    {
        if(((GammonConvention)getTable().convention).rasstanovka)
        {
            return isWhitePlayer ? TABLE_NUMBERS_BR : TABLE_NUMBERS_BL;
        }
        else
            return TABLE_NUMBERS_BR;
    }
    protected boolean isMirrored(boolean isWhitePlayer)
    {
        if(((GammonConvention)getTable().convention).rasstanovka)
        {
            // For black the inherited result is negated, so a board the short view leaves
            // unmirrored is mirrored here, and the reverse.
            return isWhitePlayer ? super.isMirrored(isWhitePlayer) : !super.isMirrored(isWhitePlayer);
        }
        else
            return false;
    }
}
