/*
 * Observer view for the hyper variant whose side and home positions depend on the convention's
 * rasstanovka flag. When the flag is set it uses the short sides and the inherited homes;
 * otherwise it uses the hyper sides with black home 25 and white home 24.
 */
package com.aldetor.client.table.gammon;

import com.aldetor.server.gammon.GammonConvention;
import com.aldetor.server.gammon.GammonSide;

public class HyperGammonSupervisorsVisual extends ShortGammonSupervisorsVisual
{
	public HyperGammonSupervisorsVisual(GammonTable pTable, boolean isWhite)
	{
		super(pTable,isWhite);
		// Replaces the side set by the superclass constructor; the table's convention must be a
		// GammonConvention or the cast fails.
		if(((GammonConvention)pTable.convention).rasstanovka)
		{
			if (isWhite)
				m_mySide = GammonSide.createWhiteSideShort();
			else
				m_mySide = GammonSide.createBlackSideShort();
		}
		else
		{
			if (isWhite)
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
}
