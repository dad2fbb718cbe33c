/*
 * Describes a kind of gammon match: how it fills the convention window, its log header, whether
 * results are rated, whether games stand alone, its match length, and whether a finished game ends
 * the match. Every type is serializable and saveable as XML.
 */
package com.aldetor.server.gammon;

import com.aldetor.client.convention.ConventionGammonLimits;
import com.aldetor.client.convention.ConventionInvisibleOptions;
import com.aldetor.server.gamesave.XMLSaveable;

import java.io.Serializable;
import java.util.Vector;

import javax.swing.JPanel;

public interface GammonMatchType extends Serializable, XMLSaveable {
    public void fillConventionSubwindow(GammonConvention convention, ConventionInvisibleOptions copy, JPanel panel);

    public String getLogHeaderDescription(GammonConvention convention, int count);

    public boolean doRating();

    public GammonMatchType.Visual getVisual();

    public GammonMatchType.FinishMatchResults tryFinishMatch(GammonGame game, GammonGameUser user);

    public boolean isSingleGames();

    public int getMatchLength(GammonGame game);

    final class Visual {
        public String name;
        public Vector invisibleOptions = new Vector();
        public final int timeLimitsVisible;
        public final int moneyGameVisible;

        public Visual(String pName, Vector pInvisibleOptions, int pTimeLimitsVisible, int pMoneyGameVisible) {
            this.name = pName;
            this.invisibleOptions = pInvisibleOptions;
            timeLimitsVisible = pTimeLimitsVisible;
            moneyGameVisible = pMoneyGameVisible;
        }

        /**
         * Shorthand that converts a number to its option value through
         * ConventionGammonLimits.numToOption.
         */
        static int nO(int pNumber) {
            return ConventionGammonLimits.numToOption(pNumber);
        }
    }

    final class FinishMatchResults {
        /**
         * A result left at its defaults means another game starts and no match winner is named.
         */
        public boolean startAnotherGame = true;
        public GammonGameUser matchWinner = null;
    }
}
