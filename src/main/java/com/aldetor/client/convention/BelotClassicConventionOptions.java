/*
 * Options for classic Belot, game type id 10, with its own set of hidden option ids. setDefaults
 * only turns vk off. The server-side methods create a plain BelotParty. getNextFirst picks the
 * next first lead from the player count and whether the deal was raspasi.
 */
package com.aldetor.client.convention;

import com.aldetor.server.AbstractGame;
import com.aldetor.server.GameUser;
import com.aldetor.server.belot.BelotGame;
import com.aldetor.server.belot.BelotGameUser;
import com.aldetor.server.belot.BelotParty;
import com.aldetor.server.pref.GameParty;

public final class BelotClassicConventionOptions extends BelotConventionInvisibleOptions{
	
	public BelotClassicConventionOptions(){
		super("Belot Classic");
	    invisible.add(new Integer(406));
	    invisible.add(new Integer(408));
		invisible.add(new Integer(417));
		invisible.add(new Integer(419));
		invisible.add(new Integer(418));
	    invisible.add(new Integer(410));
	    invisible.add(new Integer(411));
	    invisible.add(new Integer(423));
	}

	public final void setDefaults(Convention conv) {
		BelotConvention belotConv = (BelotConvention)conv;
		belotConv.vk = false;
	}
	
	public final void initialize(AbstractGame prefGame){
	}
	
	public int getGameTypeId(){
		return 10;
	}

	public final GameParty createNewParty(AbstractGame prefGame, GameUser firstLead, GameUser prik) throws Exception{
		GameParty party = new BelotParty((BelotGame)prefGame, (BelotGameUser)firstLead);
		return party;
	}
	
	public final GameParty createNewParty(AbstractGame prefGame, Convention conv) throws Exception{
		GameParty party = new BelotParty((BelotGame)prefGame);
		return party;
	}

	/**
	 * With raspasi the turn always passes to the player after firstLead. Otherwise four players
	 * move on from igral, and any other count moves on from moreScores. For example, three players
	 * and no raspasi give the player after moreScores.
	 */
	public final GameUser getNextFirst(BelotParty party, BelotGameUser firstLead, int playersNumber, BelotGameUser igral, BelotGameUser moreScores, boolean raspasi){
		if(playersNumber == 4){
			if(raspasi){
				return party.trickParty.getNextFirst(firstLead);
			}else{
				return party.trickParty.getNextFirst(igral);
			}
		}else{
			if(raspasi){
				return party.trickParty.getNextFirst(firstLead);
			}else{
				return party.trickParty.getNextFirst(moreScores);
			}
		}					
	}
}
