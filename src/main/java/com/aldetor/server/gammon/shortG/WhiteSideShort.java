/*
 * White side for short gammon. It maps its own positions to global ones, measures bar entries from
 * the head field and pairs with blackSideShort. Its XML holds only a type tag, and nothing is read
 * back.
 */
package com.aldetor.server.gammon.shortG;

import com.aldetor.server.gamesave.XMLElement;
import com.aldetor.server.gammon.GammonSide;
import com.aldetor.server.gammon.WhiteSide;

public final class WhiteSideShort extends WhiteSide
{
    public void fromXML(XMLElement parsed)
    {
    }

    public String toXML(boolean localOnly)
    {
        String xml = "";

        // With localOnly set, the result is the empty string.
        if (!localOnly)
        {
            xml += "<option name=\"type\" value=\"white_side_short\" />";
        }

        return xml;
    }

    // special positions are swapped in pairs, board fields are shifted by 12
    public int tr2glob(int pPosition)
    {
        // Positions 24 to 29 are swapped in pairs (24 and 25, 26 and 27, 28 and 29). Any other
        // value is shifted by half a board; for example, 3 becomes 15 and 20 becomes 8. For inputs
        // 0 to 29, applying the mapping twice returns the input.
        if (pPosition == 24)
        {
            return 25;
        }
        if (pPosition == 25)
        {
            return 24;
        }
        if (pPosition == 26)
        {
            return 27;
        }
        if (pPosition == 27)
        {
            return 26;
        }
        if (pPosition == 28)
        {
            return 29;
        }
        if (pPosition == 29)
        {
            return 28;
        }
        if (pPosition <= 11)
        {
            return pPosition + 12;
        }
        else
        {
            return pPosition - 12;
        }
    }

    // moves from the bar are counted from the head
    public final int getDice(final int pFrom, final int pTo)
    {
        // The head field itself needs a die of 1; a target before the head gives zero or a
        // negative value.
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
        return blackSideShort;
    }
}
