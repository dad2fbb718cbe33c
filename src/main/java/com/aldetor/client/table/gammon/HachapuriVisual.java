/*
 * Board view variant whose own side is the standard white or black side, chosen by orientation.
 * getChipMoves offers moves only from a field holding the user's colour while unused dice remain,
 * then hands off to the inherited chain search. getCheckCount reports 26.
 */
package com.aldetor.client.table.gammon;

import com.aldetor.server.gammon.GammonModel;
import com.aldetor.server.gammon.GammonSide;
import com.aldetor.server.gammon.TwoDices;

import java.util.Collections;
import java.util.Set;

public class HachapuriVisual extends GammonVisual
{

	public HachapuriVisual(boolean isWhiteOriented, GammonTable pTable)
	{
		super(pTable,isWhiteOriented);
		if (isWhiteOriented)
			m_mySide = GammonSide.createWhiteSide();
		else
			m_mySide = GammonSide.createBlackSide();
	}
	public Set getChipMoves(int from,GammonModel pModel, TwoDices pAvaibleDices)
	{
		// Returns the shared empty set when the field is not the user's colour or no dice are left
		// unused.
		if (!pModel.isUserColorField(m_mySide.isWhite(), from)||pAvaibleDices.getUnusedDices().size()==0)
			return Collections.EMPTY_SET;

		return getChipMoveChain(pModel, pAvaibleDices, from);
	}

    public int getCheckCount()
    {
        return 26;
    }
}
