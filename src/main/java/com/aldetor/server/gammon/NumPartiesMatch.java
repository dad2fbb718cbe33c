/*
 * Ends a match once one player has won more than half of the configured number of parties, and
 * rates it by overriding the inherited doRating. It writes a one-element XML option and reads
 * nothing back, shows the party count in the convention window, and builds its Visual on first
 * use.
 */
package com.aldetor.server.gammon;

import com.aldetor.client.convention.ConventionInvisibleOptions;
import com.aldetor.client.convention.ConventionRecord;
import com.aldetor.client.resource.RS;
import com.aldetor.server.db.CollectionUtils;
import com.aldetor.server.gamesave.XMLElement;

import java.text.MessageFormat;

import javax.swing.JPanel;

public class NumPartiesMatch extends NoRating implements GammonMatchType {
    /**
     * Transient, so after deserialization it is null and getVisual builds it again.
     */
    protected transient Visual m_visual;

    public void fromXML(XMLElement parsed) {
    }

    public String toXML(boolean fromSuper) {
        return (fromSuper ? "" : "<option name=\"type\" value=\"num_parties_match\" />");
    }

    public void fillConventionSubwindow(GammonConvention pGammonConvention, ConventionInvisibleOptions pOptions, JPanel pTextPane) {
        pOptions.show(new ConventionRecord(RS.getString("Parties count:"), pGammonConvention.parties.value, 51), pTextPane);
    }

    public String getLogHeaderDescription(GammonConvention pGammonConvention, int pPlayedParties) {
        final StringBuffer stringBuffer = new StringBuffer();
        // The header has two lines: the games played so far, then the target taken from the
        // convention.
        stringBuffer.append(MessageFormat.format(RS.getString("Played {0} games."), new Integer(pPlayedParties)));
        stringBuffer.append('\n');
        stringBuffer.append(MessageFormat.format(RS.getString("Playing till {0} games."), pGammonConvention.parties.toString()));
        return stringBuffer.toString();
    }

    public GammonMatchType.Visual getVisual() {
        if (m_visual == null)
            m_visual = new Visual("Fixed number of games", CollectionUtils.getVector(new int[]{
                    53, 54, 42, 41, 44, 43, 57, 46}),
                    Visual.nO(1) + Visual.nO(2) + 0,
                    Visual.nO(1) + Visual.nO(4)
            );
        return m_visual;
    }

    public GammonMatchType.FinishMatchResults tryFinishMatch(GammonGame pGammonGame, GammonGameUser pLastGameWinner) {
        FinishMatchResults results = new FinishMatchResults();
        final int fScore = pGammonGame.getPlayersScore(pGammonGame.first);
        final int sScore = pGammonGame.getPlayersScore(pGammonGame.second);
        // The win threshold is parties / 2 + 1 in integer division: for 5 parties it is 3, and for
        // 4 parties it is also 3.
        final boolean firstWon = fScore >= pGammonGame.gammonConvention.parties.value / 2 + 1;
        final boolean secondWon = sScore >= pGammonGame.gammonConvention.parties.value / 2 + 1;
        // If neither side reached the threshold, the results go back as newly built, so another
        // game may follow.
        if (firstWon || secondWon) {
            results.startAnotherGame = false;
            if (fScore > sScore) {
                results.matchWinner = pGammonGame.first;
            } else if (fScore < sScore) {
                results.matchWinner = pGammonGame.second;
            } else {
                // Equal scores at or above the threshold leave the match with no winner.
                results.matchWinner = null;
            }
        }
        return results;
    }

    public boolean isSingleGames() {
        return false;
    }

    public boolean doRating() {
        return true;
    }

}
