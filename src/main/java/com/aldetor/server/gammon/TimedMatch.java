/*
 * Match type that puts the time limit in minutes into the log header and gives no rating, through
 * NoRating. tryFinishMatch never sets anything on the results it returns, so this class never ends
 * a match by itself. It writes one XML option, reads nothing and shows nothing in the convention
 * window.
 */
package com.aldetor.server.gammon;

import com.aldetor.client.convention.ConventionInvisibleOptions;
import com.aldetor.client.resource.RS;
import com.aldetor.server.db.CollectionUtils;
import com.aldetor.server.gamesave.XMLElement;

import java.text.MessageFormat;

import javax.swing.JPanel;

public class TimedMatch extends NoRating implements GammonMatchType {
    /**
     * Transient, so getVisual rebuilds it after deserialization.
     */
    private transient Visual m_visual;

    public void fromXML(XMLElement parsed) {
    }

    public String toXML(boolean fromSuper) {
        return (fromSuper ? "" : "<option name=\"type\" value=\"timed_match\" />");
    }

    public void fillConventionSubwindow(GammonConvention pGammonConvention, ConventionInvisibleOptions pOptions, JPanel pTextPane) {
    }

    public String getLogHeaderDescription(GammonConvention pGammonConvention, int pPlayedParties) {
        return MessageFormat.format(RS.getString("Playing {0} minutes."), new Integer(pGammonConvention.time_limit_value));
    }

    public Visual getVisual() {
        if (m_visual == null)
            m_visual = new Visual("Timed match", CollectionUtils.getVector(new int[]{
                    51, 53, 54}),
                    Visual.nO(2),
                    Visual.nO(1) + Visual.nO(4)
            );
        return m_visual;
    }

    public FinishMatchResults tryFinishMatch(GammonGame pGammonGame, GammonGameUser pLastGameWinner) {
        // A fresh object with nothing set on it.
        return new FinishMatchResults();
    }

    public boolean isSingleGames() {
        return false;
    }
}
