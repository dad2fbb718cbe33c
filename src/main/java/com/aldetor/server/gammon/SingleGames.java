/*
 * Treats each game as a whole match: tryFinishMatch always stops after the game and names the last
 * game's winner, the match length is always 1, and the log header only counts the games played.
 * Nothing is shown in the convention window, nothing is read from XML, and the Visual is built
 * once and cached in a transient field.
 */
package com.aldetor.server.gammon;

import com.aldetor.client.convention.ConventionInvisibleOptions;
import com.aldetor.client.resource.RS;
import com.aldetor.server.db.CollectionUtils;
import com.aldetor.server.gamesave.XMLElement;

import java.text.MessageFormat;

import javax.swing.JPanel;

public class SingleGames implements GammonMatchType {
    private transient Visual m_visual;

    public void fromXML(XMLElement parsed) {
    }

    public String toXML(boolean fromSuper) {
        return (fromSuper ? "" : "<option name=\"type\" value=\"single_game\" />");
    }

    /**
     * Shows nothing in the convention window for this match type.
     */
    public void fillConventionSubwindow(GammonConvention pGammonConvention, ConventionInvisibleOptions pOptions, JPanel pTextPane) {
    }

    public String getLogHeaderDescription(GammonConvention pGammonConvention, int pPlayedParties) {
        return MessageFormat.format(RS.getString("Played {0} games."), new Integer(pPlayedParties));
    }

    public boolean doRating() {
        return true;
    }

    public Visual getVisual() {
        if (m_visual == null)
            m_visual = new Visual("Single games", CollectionUtils.getVector(new int[]{
                    51, 53, 54
            }),
                    Visual.nO(1),
                    Visual.nO(3) + Visual.nO(4)
            );
        return m_visual;
    }

    public FinishMatchResults tryFinishMatch(GammonGame pGammonGame, GammonGameUser pLastGameWinner) {
        FinishMatchResults results = new FinishMatchResults();
        results.startAnotherGame = false;
        // Whoever won the last game wins the match, and a null winner is passed straight through.
        results.matchWinner = pLastGameWinner;
        return results;
    }

    public boolean isSingleGames() {
        return true;
    }

    public int getMatchLength(GammonGame pGammonGame) {
        return 1;
    }
}
