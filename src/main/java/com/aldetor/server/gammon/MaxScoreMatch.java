/*
 * Match type that plays game after game until a player's score reaches the convention's max_score.
 * After each game, tryFinishMatch checks the first player and then the second; the reported match
 * length is max_score, and results count toward rating. It writes a type tag to XML, reads nothing
 * back, shows the winning score in the convention window, and builds its display description once,
 * when first asked.
 */
package com.aldetor.server.gammon;

import com.aldetor.client.convention.ConventionInvisibleOptions;
import com.aldetor.client.convention.ConventionRecord;
import com.aldetor.client.resource.RS;
import com.aldetor.server.db.CollectionUtils;
import com.aldetor.server.gamesave.XMLElement;

import java.text.MessageFormat;

import javax.swing.JPanel;

public class MaxScoreMatch implements GammonMatchType {

	public void fromXML(XMLElement parsed)
	{

	}

	public String toXML(boolean fromSuper) 
	{
		String xml = "";
		// The tag is written only when the method was not called from a subclass's toXML, which
		// lets subclasses substitute their own tag.
		if(!fromSuper)
			xml += "<option name=\"type\" value=\"max_score_match\" />";

		return xml;
	}

	public void fillConventionSubwindow(GammonConvention pGammonConvention, ConventionInvisibleOptions pOptions, JPanel pTextPane)
	{
		pOptions.show(
			new ConventionRecord(RS.getString("Winning score:"), pGammonConvention.max_score, 54),
			pTextPane
		);
	}

	public String getLogHeaderDescription(GammonConvention pGammonConvention, int pPlayedParties) {
		return MessageFormat.format(RS.getString("Playing until score {0}."), new Integer(pGammonConvention.max_score));
	}

	public boolean doRating() {
		return true;
	}

    /**
     * Being transient, the field is not serialized; after deserialization it is null, so getVisual
     * rebuilds it.
     */
    transient private GammonMatchType.Visual m_visual;
	public GammonMatchType.Visual getVisual() 
	{
		if(m_visual == null)
		{
			m_visual = 
				new GammonMatchType.Visual(
					"Fixed maximum score",
					CollectionUtils.getVector
					(
						new int[]
						{
							 51,
							 53
						}
					),
	                
					GammonMatchType.Visual.nO(2) + 
				    GammonMatchType.Visual.nO(1) + 
					0,
					
					GammonMatchType.Visual.nO(1) + 
				    GammonMatchType.Visual.nO(4)
				);
		}	
		return m_visual;						
	}

	public GammonMatchType.FinishMatchResults tryFinishMatch(GammonGame pGammonGame, GammonGameUser pLastGameWinner) {
		GammonMatchType.FinishMatchResults results = new GammonMatchType.FinishMatchResults();
		// With max_score 5: scores 5 and 3 end the match for first, while 4 and 4 leave the
		// results as constructed. First is checked first, so if both players reach the target,
		// first is named the winner.
		if(pGammonGame.getPlayersScore(pGammonGame.first) >= pGammonGame.gammonConvention.max_score)
		{
			results.startAnotherGame = false;
			results.matchWinner = pGammonGame.first;
		}
		else if(pGammonGame.getPlayersScore(pGammonGame.second) >= pGammonGame.gammonConvention.max_score)
		{
			results.startAnotherGame = false;
			results.matchWinner = pGammonGame.second;
		}
		return results;
	}

	public boolean isSingleGames() {
		return false;
	}

	public int getMatchLength(GammonGame pGammonGame) {
		// The score target doubles as the match length reported to callers.
		return pGammonGame.gammonConvention.max_score;
	}
}
