/*
 * Concrete Bura variant registered under the name "Bura" with game type id 18. It creates
 * BuraNormalParty instances from a game, either with the first player or with the given first lead
 * as lead. getNextFirst returns null, initialize does nothing, and setDefaults only delegates to
 * the parent's two-player default.
 */
package com.aldetor.client.convention;

import com.aldetor.server.AbstractGame;
import com.aldetor.server.GameUser;
import com.aldetor.server.belot.BelotGameUser;
import com.aldetor.server.belot.BelotParty;
import com.aldetor.server.bura.BuraGame;
import com.aldetor.server.bura.BuraGameUser;
import com.aldetor.server.bura.BuraNormalParty;
import com.aldetor.server.pref.GameParty;

public class BuraNormalConventionInvisibleOptions extends BuraConventionInvisibleOptions {

	
	// Constructors ----------------------------------------------------------------------------------------------------
	
	/**
	 * Instantiates a new BuraNormalConventionInvisibleOptions.
	 */
	public BuraNormalConventionInvisibleOptions() {
		
		// Becomes this.name, which getConvention copies into conventionName.
		super("Bura");
	}

	public GameUser getNextFirst(BelotParty party, BelotGameUser firstLead, int playersNumber, 
			BelotGameUser rejoicer, BelotGameUser escalator, boolean raspasi) {
		
		return null;
	}
	
	// Factory and initialization --------------------------------------------------------------------------------------
	
	@Override
	public GameParty createNewParty(AbstractGame game, Convention conv) throws Exception {
		// conv is not read; the game must be a BuraGame whose first player is a BuraGameUser, or
		// the casts throw ClassCastException.
		return new BuraNormalParty((BuraGame) game, (BuraGameUser)game.getPlayers().get(0));
	}

	@Override
	public GameParty createNewParty(AbstractGame game, GameUser firstLead, GameUser prik) throws Exception {
		// prik is not read; firstLead must be a BuraGameUser.
		return new BuraNormalParty((BuraGame)game, (BuraGameUser)firstLead);
	}

	@Override
	public int getGameTypeId() {
		// BuraConventionPanel reads a getGameTypeId value as the subtype when looking up bet
		// levels.
		return 18;
	}

	
	@Override
	public void initialize( AbstractGame game ) throws Exception {
	}

	@Override
	public void setDefaults(Convention c) {

		super.setDefaults(c);
	}

}
