/*
 * Match type for Khachapuri that extends the numbered-games match but ends after every single
 * game. tryFinishMatch always stops and names the last game's winner, the match length is 1, and
 * results count toward rating. It appends its own type tag to the parent's XML, and its display
 * description is built once, on first request.
 */
package com.aldetor.server.gammon;

import com.aldetor.client.resource.RS;
import com.aldetor.server.db.CollectionUtils;

import java.text.MessageFormat;

public class HachapuriNumPartiesMatch extends NumPartiesMatch {

	public String toXML(boolean fromSuper) {
		// The parent is called with true, and this class adds its own type tag only when it was
		// not itself called from a subclass.
		String xml = "";
		if(!fromSuper)
			xml += "<option name=\"type\" value=\"hachapuri_num_parties_match\" />";
		
		return super.toXML(true) + xml;
	}

	public String getLogHeaderDescription(GammonConvention pGammonConvention, int pPlayedParties) {
		return MessageFormat.format(RS.getString("Played {0} games."), new Integer(pPlayedParties));
	}

	public GammonMatchType.FinishMatchResults tryFinishMatch(GammonGame pGammonGame, GammonGameUser pLastGameWinner) {
		GammonMatchType.FinishMatchResults results = new GammonMatchType.FinishMatchResults();
		results.startAnotherGame = false;
		results.matchWinner = pLastGameWinner;
		return results;
	}

	public GammonMatchType.Visual getVisual() 
	{
		// m_visual is inherited; it is built on the first call and reused after that.
		if(m_visual == null)
		{
			m_visual = 
				new GammonMatchType.Visual(
					"Hachapuri fixed number of games",
					CollectionUtils.getVector
					(
						new int[]
						{
							 53,
							 54
						}
					),
	                
					GammonMatchType.Visual.nO(2) + 
				    GammonMatchType.Visual.nO(1) + 
					0,
					
					GammonMatchType.Visual.nO(3) + 
				    GammonMatchType.Visual.nO(4)
				);
		}	
		return m_visual;						
	}

	public boolean isSingleGames() {
		return true;
	}

	public boolean doRating() {
		return true;
	}

	public int getMatchLength(GammonGame pGammonGame) {
		return 1;
	}
}
