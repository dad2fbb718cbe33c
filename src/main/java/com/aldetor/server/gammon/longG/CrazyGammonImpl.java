package com.aldetor.server.gammon.longG;

import com.aldetor.server.gammon.GammonModel;
import com.aldetor.server.gammon.GammonSide;

import java.util.List;

/**
 * Move validation shared by long gammon variants, with the block-of-six rule.
 */
public abstract class CrazyGammonImpl extends GammonModel {

    public void performAnalysis(GammonSide s, List possibleMoves) {
        performPreMoveAnalysis(s);
        m_noMovesLeft = true;
        // Starts true and is cleared by the first own chip found on fields 0..23, so it stays true
        // only when every chip is off.
        m_allOut = true;
        m_longestMove = 0;
        for (int from = 0; from < 24; from++) {
            if (isUserColorField(s.isWhite(), from)) {
                if (m_allOut) {
                    m_allOut = false;
                }
                for (int j = 0; j < possibleMoves.size(); j++) {
                    // m_longestMove ends up as the largest die value that has a legal move.
                    int move = (Integer) possibleMoves.get(j);//move=1..6
                    if ((canGetChipFrom(from, s)) && (canPutChipTo(from, s.add(from, move), move, s))) {
                        if (m_noMovesLeft) {
                            m_noMovesLeft = false;
                        }
                        if (move > m_longestMove) {
                            m_longestMove = move;
                        }
                    }
                }
            }
        }
    }

    public void performPreMoveAnalysis(GammonSide s) {
        m_allHome = true;
        // m_longestInHome ends up as the lowest occupied own field, i.e. the chip farthest from
        // bearing off.
        m_longestInHome = 24;
        for (int from = 0; from < 24; from++) {
            if (isUserColorField(s.isWhite(), from)) {
                if ((m_allHome) && (!s.isInHome(from))) {
                    m_allHome = false;
                } else {
                    m_longestInHome = Math.min(m_longestInHome, from);
                }
            }
        }
    }

    /**
     * Check for possibility of getting checker from field specified by pFrom <br> Returns
     * true if move possible, false if not eg. when trying to get checker from empty field or
     * checker of other color, from bar while user has more checkers on bar, checker from
     * outer home...
     *
     * @param pFrom number of field <br>
     * function returns true or false depending on parameter's value
     */
    public abstract boolean canGetChipFrom(int pFrom, GammonSide s);

    /**
     * Check for possibility of putting checker to field specified by pTo<br> Returns true
     * if move possible, false if not eg. when trying to put checker from home when the
     * user hasn't filled it yet, putting checker to field occupied by other user, or
     * building a block of six that has no opponent checker ahead of it
     *
     * <br>Exact move count (when there are not enough checkers to bear off eg for CrazyGammon):
     * When we're trying to bear off we've got to finish on the field with biggest 'in home'idx
     *
     * @param pFrom Field number from, pTo to
     */
    public boolean canPutChipTo(int pFrom, int pTo, int pDiceValue, GammonSide s) {
        if (pTo == -1) {
            return false;
        }
        if (pTo == s.getOuterHome()) {

            // possibly moving first checker(s) off board
            if (m_allHome) {
                // A die larger than the exact distance may bear off only the farthest chip.
                if (s.add(pFrom, pDiceValue - 1) == pTo) {
                    return (m_longestInHome == pFrom);
                }
                return true;

            }
            return false;
        } else // possibly putting checker on board
        {
            //pTo empty or already holding our checkers
            if (isEmpty(pTo) || isUserColorField(s.isWhite(), pTo)) {
                //checking block creation
                //if we're trying to fill pFrom field and there's just one checker of our color,
                // we can't create a block there before we move to pTo
                int l = 0;
                boolean wasChipAfter = false;
                for (int i = 0; i < 24; i++) {
                    // Walks the board from the opponent's head in the opponent's direction of
                    // travel, so "after" means ahead of the opponent.
                    int actualIdx = s.getOpSide().add(s.getOpSide().getHead(), i);
                    //if there was 6 of our chip and opposite after it - we don't need more check
                    if (l == 6) {
                        if (isUserColorField(!s.isWhite(), actualIdx)) {
                            wasChipAfter = true;
                            break;
                        }
                    } else {
                        // Counts fields that would hold our chips after the move: pFrom stops
                        // counting if its only chip leaves, pTo counts as occupied.
                        if (isUserColorField(s.isWhite(), actualIdx)
                                && (actualIdx != pFrom || getCount(actualIdx) != 1)
                                || actualIdx == pTo) {
                            l++;
                        } else {
                            l = 0;
                        }
                    }
                }
                // Six in a row is allowed only when an opponent chip is already beyond the block.
                return ((l != 6) || wasChipAfter);
            }
        }
        return false;
    }
}
