/*
 * Describes the white player's geometry on the long-gammon board. White starts on its head at
 * point 0 and moves upward, with 24 as the bear-off target, 26 as its bar, 18–23 as its home and
 * 0–5 as its own starting quarter. add and getDice convert between dice and positions, while
 * tr2glob, tr2loc and tr4log remap indices by a 12-point shift.
 */
package com.aldetor.server.gammon;

import com.aldetor.server.gamesave.XMLElement;

public class WhiteSide extends GammonSide {

    public void fromXML(XMLElement XMLobj) {
    }

    /**
     * With force set, the result is an empty string; otherwise it is the single option element
     * naming this side type.
     */
    public String toXML(boolean force) {
        String res = "";
        if (!force) {
            res += "<option name=\"type\" value=\"white_side\" />";
        }
        return res;
    }

    public final int getHead() {
        return 0;
    }

    public final int getBar() {
        return 26;
    }

    public final int getOuterHome() {
        return 24;
    }

    /**
     * From the bar, a chip enters through the head one point short, so a 3 lands on 2;
     * overshooting 23 clamps to the outer home 24, so 20 plus 5 gives 24.
     */
    public final int add(int from, int pDice) {
        if (from == getBar()) {
            return add(getHead(), pDice) - 1;
        }
        int ret = from + pDice;
        if (ret < 24) {
            return ret;
        }
        return getOuterHome();
    }

    public final boolean isWhite() {
        return true;
    }

    public final boolean isInHome(int n) {
        return n >= 18 && n < 24;
    }

    public final boolean isInOwnHome(int n) {
        return n >= 0 && n < 6;
    }

    /**
     * Distance with wrap-around: 5 to 9 gives 4, while 20 to 2 gives -18, which becomes 6.
     */
    public int getDice(int pFrom, int pTo) {
        int ret = (pTo - pFrom);
        if (ret > 0) {
            return ret;
        }
        return 24 + ret;
    }

    /**
     * Translation of position index number when using 2x2 board representation.
     *
     * @param pPosition Position to be translated.
     * @return Translated position.
     */
    public int tr2glob(int pPosition) {
        // Off-board slots are swapped in pairs, 24 with 25 and 26 with 27, before points are
        // shifted.
        if (pPosition == 24) {
            return 25;
        }
        if (pPosition == 25) {
            return 24;
        }
        if (pPosition == 26) {
            return 27;
        }
        if (pPosition == 27) {
            return 26;
        }
        // Points rotate by half the board, e.g. 5 becomes 17 and 15 becomes 3; applying this twice
        // restores the index, which is why tr2loc reuses it.
        if (pPosition <= 11) {
            return pPosition + 12;
        }
        return pPosition - 12;
    }

    /**
     * Translation of index number from global model to 1x1
     *
     * @param pPosition Position to be translated
     * @return Translated position.
     */
    public int tr2loc(int pPosition) {
		return tr2glob(pPosition);
    }

    public GammonSide getOpSide() {
        return blackSide;
    }

    public int tr4log(int pPosition) {
        return tr2loc(pPosition);
    }
}
