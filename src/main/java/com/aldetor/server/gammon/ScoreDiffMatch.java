/*
 * Ends a match once one player's score leads the other's by at least the convention's score_diff,
 * and rates it. It writes a single XML option, reads nothing back, and caches its Visual in a
 * transient field built on first use. The match length is derived from the higher of the two
 * scores.
 */
package com.aldetor.server.gammon;

import com.aldetor.client.convention.ConventionInvisibleOptions;
import com.aldetor.client.convention.ConventionRecord;
import com.aldetor.client.resource.RS;
import com.aldetor.server.db.CollectionUtils;
import com.aldetor.server.gamesave.XMLElement;

import java.text.MessageFormat;

import javax.swing.JPanel;

public class ScoreDiffMatch implements GammonMatchType {
    private transient Visual m_visual;

    public void fromXML(XMLElement parsed) {
    }

    public String toXML(boolean fromSuper) {
        return (fromSuper ? "" : "<option name=\"type\" value=\"score_diff_match\" />");
    }

    public void fillConventionSubwindow(GammonConvention pGammonConvention, ConventionInvisibleOptions pOptions, JPanel pTextPane) {
        pOptions.show(new ConventionRecord(RS.getString("Winning score difference:"), pGammonConvention.score_diff, 53), pTextPane);
    }

    public String getLogHeaderDescription(GammonConvention pGammonConvention, int pPlayedParties) {
        return MessageFormat.format(RS.getString("Playing until score difference {0}."), new Integer(pGammonConvention.score_diff));
    }

    public boolean doRating() {
        return true;
    }

    public Visual getVisual() {
        if (m_visual == null)
            m_visual = new Visual("Match until score difference", CollectionUtils.getVector(new int[]{
                    51, 54}),
                    Visual.nO(1) + Visual.nO(2) + 0,
                    Visual.nO(1) + Visual.nO(4)
            );
        return m_visual;
    }

    public FinishMatchResults tryFinishMatch(GammonGame pGammonGame, GammonGameUser pLastGameWinner) {
        FinishMatchResults results = new FinishMatchResults();
        // The first player is checked first; with score_diff 3 and scores 5 and 2 the lead is 3,
        // so the first player wins.
        if (pGammonGame.getPlayersScore(pGammonGame.first) - pGammonGame.getPlayersScore(pGammonGame.second) >= pGammonGame.gammonConvention.score_diff) {
            results.startAnotherGame = false;
            results.matchWinner = pGammonGame.first;
        } else if (pGammonGame.getPlayersScore(pGammonGame.second) - pGammonGame.getPlayersScore(pGammonGame.first) >= pGammonGame.gammonConvention.score_diff) {
            results.startAnotherGame = false;
            results.matchWinner = pGammonGame.second;
        }
        return results;
    }

    public boolean isSingleGames() {
        return false;
    }

    public int getMatchLength(GammonGame pGammonGame) {
        final int first = pGammonGame.getPlayersScore(pGammonGame.first);
        final int second = pGammonGame.getPlayersScore(pGammonGame.second);
        // Half the higher score in integer division: scores 7 and 4 give 3.
        return Math.max(first, second) / 2;
    }

}
