/*
 * White side for the hyper variant. Its XML holds only a type tag and nothing is read back; it
 * counts bar entries from the head field and pairs with blackSideHyper.
 */
package com.aldetor.server.gammon.shortG;

import com.aldetor.server.gamesave.XMLElement;
import com.aldetor.server.gammon.GammonSide;
import com.aldetor.server.gammon.WhiteSide;

public class WhiteSideHyper extends WhiteSide
{

    @Override public void fromXML(XMLElement parsed)
    {
    }

    @Override public String toXML(boolean localOnly)
    {
        String xml = "";
        if (!localOnly)
        {
            xml += "<option name=\"type\" value=\"white_side_hyper\" />";
        }
        return xml;
    }

    // moves from the bar are counted from the head
    public final int getDice(final int pFrom, final int pTo)
    {
        // Entering from the bar onto the head field costs a die of 1, and each field past it costs
        // one more. A target before the head gives zero or less.
        if (pFrom == getBar())
        {
            // can be negative dice value in "bar-to-home" moves
            return pTo + 1 - getHead();
        }
        else
        {
            return super.getDice(pFrom, pTo);
        }
    }

    public final GammonSide getOpSide()
    {
        return blackSideHyper;
    }
}
