/*
 * Observer view for the long variant that sets its side to the standard white or black side after
 * the superclass constructor runs.
 */
package com.aldetor.client.table.gammon;

import com.aldetor.server.gammon.GammonSide;

public class LongGammonSupervisorsVisual extends SupervisorsGammonVisual
{
	public LongGammonSupervisorsVisual(GammonTable pTable, boolean isWhite)
	{
		super(pTable,isWhite);
		if (isWhite)
			m_mySide = GammonSide.createWhiteSide();
		else
			m_mySide = GammonSide.createBlackSide();
	}
}
