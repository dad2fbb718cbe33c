/*
 * Sets up the podkidnoj durak variant. Both createNewParty overloads cast the game to DurakGame
 * and pass it to DurakUtils.createDurakParty with the game's player count and two false flags. The
 * convention, first-lead and prik arguments are ignored.
 */
package com.aldetor.client.convention;

import com.aldetor.server.AbstractGame;
import com.aldetor.server.GameUser;
import com.aldetor.server.belot.BelotGameUser;
import com.aldetor.server.belot.BelotParty;
import com.aldetor.server.durak.DurakGame;
import com.aldetor.server.durak.DurakUtils;
import com.aldetor.server.pref.GameParty;

public class DurakPodkidnojConventionInvisibleOptions extends DurakConventionInvisibleOptions {

	public DurakPodkidnojConventionInvisibleOptions() {
		super("Podkidnoj durak");
	}

    /**
     * Lets a subclass or caller give a name other than the default that the no-argument
     * constructor passes.
     */
    public DurakPodkidnojConventionInvisibleOptions(String name) {
        super(name);
    }
    
	/**
	 * Returns null whatever it is given, so none of the belot-specific parameters affect the
	 * result.
	 */
	public GameUser getNextFirst(BelotParty party, 
		BelotGameUser firstLead, int playersNumber, BelotGameUser igral, BelotGameUser moreScores, boolean raspasi) {
		return null;
	}

	public GameParty createNewParty(AbstractGame pGame, Convention conv) throws Exception {
		return DurakUtils.createDurakParty((DurakGame)pGame, 
			pGame.getPlayersNumber(), false, false);
	}
	
	public GameParty createNewParty(AbstractGame prefGame, GameUser firstLead, GameUser prik) throws Exception {
		return DurakUtils.createDurakParty((DurakGame)prefGame, 
				prefGame.getPlayersNumber(), false, false);
	}
	
	public int getGameTypeId(){
		return 17;
	}

	/**
	 * Both initialize and setDefaults are empty, so this variant adds no setup of its own to the
	 * game or the convention.
	 */
	public void initialize(AbstractGame prefGame) throws Exception {
		;
	}
	
	public void setDefaults(Convention convention) {
		;
	}
}
