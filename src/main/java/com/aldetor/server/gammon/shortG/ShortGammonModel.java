/*
 * Implements the short gammon board on 28 fields. A lone opposing chip can be hit and sent to
 * field 26 (white) or 27 (black). performPreMoveAnalysis records whether all of a side's board
 * chips are in its home, and which in-home field is at the extreme end; canPutChipTo reads both
 * results, so that analysis must run first. performAnalysis runs it, then scans the 24 board
 * fields and the bar. This fills the status flags and the largest playable die value, which
 * getOfferActionsList turns into the list of offers.
 */
package com.aldetor.server.gammon.shortG;

import com.aldetor.client.messages.GammonOfferLose;
import com.aldetor.server.gammon.GammonModel;
import com.aldetor.server.gammon.GammonSide;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// in short gammon a lone opponent chip can be hit
public class ShortGammonModel extends GammonModel
{
    /**
     * Fields 0 to 23 are the board points scanned by the analysis methods; moveChip sends hit
     * chips to 26 and 27.
     */
    public static final int NUM_FIELDS = 28;

    public ShortGammonModel()
    {
        initFields(NUM_FIELDS);
    }

    // a hit opponent chip is moved away from the target field first
    public final void moveChip(final int pFrom, final int pTo)
    {
        // The opposing chip is moved off first so that addChip below lands on a field holding only
        // our color. The empty check keeps a free field from counting as a hit, whatever its color
        // flag holds. The single-chip rule is not checked here but in canPutChipTo.
        if (fields[pFrom].isWhite != fields[pTo].isWhite &&
            !fields[pTo].isEmpty())
        {
            super.moveChip(pTo, fields[pTo].isWhite ? 26 : 27);
        }
        fields[pTo].addChip(fields[pFrom].isWhite);
        fields[pFrom].removeChip();
    }

    public void initGame(final GammonSide pW, final GammonSide pB)
    {
        // Resets all fields, then gives each side 15 chips (2+5+3+5). Every black field is 23
        // minus the matching white one; for example, white 11 mirrors black 12.
        initFields(NUM_FIELDS);
        set(pW, 0, 2);
        set(pW, 11, 5);
        set(pW, 16, 3);
        set(pW, 18, 5);

        set(pB, 23, 2);
        set(pB, 12, 5);
        set(pB, 7, 3);
        set(pB, 5, 5);
    }

    public final int countOwnChips(final GammonSide pSide)
    {
        // Chips waiting on the side's bar still belong to it, so they are added to the board
        // count.
        return super.countOwnChips(pSide) + getCount(pSide.getBar());
    }

    public final int getPipsCount(final GammonSide pSide)
    {
        // Each bar chip adds the distance getDice reports from the bar to the outer home. With
        // WhiteSideShort that is outerHome + 1 - head.
        return super.getPipsCount(pSide) + getCount(pSide.getBar()) * pSide.getDice(pSide.getBar(), pSide.getOuterHome());
    }

    // it's not a total check
    public final boolean canPutChipTo(final int pFrom, final int pTo, final int pDiceValue, final GammonSide pSide)
    {
        // -1 is rejected before any field lookup, so isEmpty and getCount never see it.
        if (pTo == -1)
        {
            return false;
        }
        // Bearing off needs m_allHome. If pSide.add with one pip fewer already reaches the outer
        // home, this die overshoots and only the chip at m_longestInHome may use it. Otherwise the
        // die is exact and any field may bear off.
        if (pTo == pSide.getOuterHome())
        {
            if (m_allHome)
            {
                if (pSide.add(pFrom, pDiceValue - 1) == pTo)
                {
                    return m_longestInHome == pFrom;
                }
                return true;
            }
            else
            {
                return false;
            }
        }
        // An opposing field blocks the move unless it holds exactly one chip, which may be hit.
        // Empty and own fields are open; for example, one black chip on the target lets white
        // land, two do not.
        if (!isEmpty(pTo) && !isUserColorField(pSide.isWhite(), pTo))
        {
            // if chip of other color:
            if (getCount(pTo) == 1)
            {
                // if single chip here: check for counter move
                return true; // shortG: counter moves allowed
            }
            else
            {
                return false; // opponent has chips here
            }
        }
        else
        {
            return true;
        }
    }

    // it's not a total check
    public final boolean canGetChipFrom(final int pFrom, final GammonSide pSide)
    {
        // While the side has chips on the bar, the bar is the only legal source. Otherwise any
        // field holding the side's color qualifies, except its outer home.
        if (getCount(pSide.getBar()) > 0 && pFrom != pSide.getBar())
        {
            return false;
        }
        return isUserColorField(pSide.isWhite(), pFrom) && pFrom != pSide.getOuterHome();
    }

    public void performPreMoveAnalysis(final GammonSide pSide)
    {
        // m_longestInHome starts past the edge (24 for white, which takes the minimum; -1 for
        // black, which takes the maximum) so the first own field replaces it. It is only
        // meaningful while m_allHome stays true. Once a field outside home clears the flag, later
        // own fields take the else branches whether they are in home or not.
        m_allHome = true;
        m_longestInHome = pSide.isWhite() ? 24 : -1;
        for (int i = 0; i < 24; i++)
        {
            if (isUserColorField(pSide.isWhite(), i))
            {
                if (m_allHome && !pSide.isInHome(i))
                {
                    m_allHome = false;
                }
                else if (pSide.isWhite())
                {
                    m_longestInHome = Math.min(m_longestInHome, i);
                }
                else
                {
                    m_longestInHome = Math.max(m_longestInHome, i);
                }
            }
        }
        // Chips on the bar also stop the side from counting as all home. This blocks bearing off
        // in canPutChipTo and keeps the mars offer available.
        if (m_allHome && getCount(pSide.getBar()) > 0)
        {
            m_allHome = false;
        }
    }

    public List getOfferActionsList(final GammonSide pSide)
    {
        // With no dice values the per-move loop in internalAnalyzePosition never runs, so only the
        // position flags are filled. m_noMovesLeft stays true and m_longestMove stays 0.
        performAnalysis(pSide, Collections.EMPTY_LIST);
        final List ret = new ArrayList(3);
        ret.add(GammonOfferLose.create_OFFER_OIN());
        if (!m_allHome)
        {
            ret.add(GammonOfferLose.create_OFFER_MARS_SHORTGAMMON());
        }
        // Koks is offered when the side has chips on the bar or any chip in the opponent's home.
        if (isEmpty(pSide.getBar()) && m_weHaveNoChipsLeft_inHome)
        {
            // nothing on the bar and no chips left in the opponent's home: no koks offer
        }
        else
        {
            ret.add(GammonOfferLose.create_OFFER_KOKS());
        }
        return ret;
    }


    public final void performAnalysis(final GammonSide pSide, final List possibleMoves)
    {
        // Must come first, because canPutChipTo, called below for each candidate move, reads
        // m_allHome and m_longestInHome.
        performPreMoveAnalysis(pSide);

        // initial values; in case of no positions - use them
        m_noMovesLeft = true;
        m_allOut = true;
        m_opHasNoChipsLeft_inHome = true;
        m_weHaveNoChipsLeft_inHome = true;
        m_longestMove = 0;
        for (int i = 0; i < 24; i++)
        {
            internalAnalyzePosition(pSide, i, possibleMoves);
        }
        // The bar is analysed after the board fields with the same checks, so its chips can clear
        // m_allOut and produce legal moves.
        internalAnalyzePosition(pSide, pSide.getBar(), possibleMoves);
    }

    /**
     * Updates the flags for one position. For an own chip it tries each value in possibleMoves,
     * which must hold Integer objects. For example, with moves [3, 5] and both landings legal,
     * m_noMovesLeft is cleared and m_longestMove becomes 5. An opposing chip in our home clears
     * m_opHasNoChipsLeft_inHome.
     */
    private void internalAnalyzePosition(final GammonSide pSide, final int pPosition, final List possibleMoves)
    {
        if (isUserColorField(pSide.isWhite(), pPosition))
        {
            if (m_allOut)
            {
                m_allOut = false;
            }
            if (m_weHaveNoChipsLeft_inHome && pSide.getOpSide().isInHome(pPosition))
            {
                m_weHaveNoChipsLeft_inHome = false;
            }
            for (int j = 0; j < possibleMoves.size(); j++)
            {
                final int move = ((Integer) possibleMoves.get(j)).intValue();
                // canGetChipFrom depends only on the position and side, so on a bar-blocked field
                // it fails for every move value.
                if (canGetChipFrom(pPosition, pSide) &&
                        canPutChipTo(pPosition, pSide.add(pPosition, move), move, pSide))
                {
                    if (m_noMovesLeft)
                    {
                        m_noMovesLeft = false;
                    }
                    if (move > m_longestMove)
                    {
                        m_longestMove = move;
                    }
                }
            }
        }
        if (isUserColorField(!pSide.isWhite(), pPosition) && m_opHasNoChipsLeft_inHome)
        {
            if (pSide.isInHome(pPosition))
            {
                m_opHasNoChipsLeft_inHome = false;
            }
        }
    }
}
