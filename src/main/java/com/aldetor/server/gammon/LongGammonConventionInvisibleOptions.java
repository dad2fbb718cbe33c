/*
 * Configuration for the LongGammon variant. It hides three values and sets two-player defaults
 * with skoksom, sudvoeniem and arithmetic progression turned off. It builds the LongGammon server
 * game, client player and supervisor. The party hooks return null or do nothing, and isShort
 * reports false.
 */
package com.aldetor.server.gammon;

import com.aldetor.client.convention.Convention;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.gammon.GammonPlayer;
import com.aldetor.client.table.gammon.GammonSupervisor;
import com.aldetor.client.table.gammon.LongGammonPlayer;
import com.aldetor.client.table.gammon.LongGammonSupervisor;
import com.aldetor.server.AbstractGame;
import com.aldetor.server.CompleteClientGameUser;
import com.aldetor.server.GameUser;
import com.aldetor.server.Server;
import com.aldetor.server.gammon.longG.LongGammonGame;
import com.aldetor.server.pref.GameParty;

public final class LongGammonConventionInvisibleOptions extends GammonConventionInvisibleOptions {
	
	public LongGammonConventionInvisibleOptions() {
		super("LongGammon");

		invisible.add(new Integer(50));
		invisible.add(new Integer(58));
		invisible.add(new Integer(59));
	}

	
	public int getGameTypeId() {
		return 13;
	}

	public final void setDefaults(Convention pConvention) {
		GammonConvention convention = (GammonConvention) pConvention;
		convention.skoksom = false;
		convention.sudvoeniem = false;
		convention.playersNumber = 2;
		convention.daveprogression_arithmetic = false;
		convention.otkritoeNabljudenie = true;
		convention.individualjnoeNabljudenie = false;
	}

    public final void initialize(AbstractGame prefGame) {}

    public final GameParty createNewParty(AbstractGame prefGame, GameUser firstLead, GameUser prik) throws Exception {
    	return null;
    }

	public final GameParty createNewParty(AbstractGame prefGame, Convention conv) throws Exception {
		return null;
	}


	public final AbstractGame createGame(Convention pConvention, GameUser thisUser, Server server) {
		// -1: game id not registered yet
		return new LongGammonGame(-1L, pConvention, (GammonGameUser) thisUser, server); 
	}	


	public final GammonPlayer createUser(
		CompleteClientGameUser pClientGameUser,
		int tot,
		RemoteUser remoteUser)
	{
		// As in HyperGammon, 2 is passed regardless of tot.
		return new LongGammonPlayer(pClientGameUser, 2, remoteUser);
	}

	public GammonSupervisor createSupervisor(long gameId, int tot, RemoteUser remoteUser) throws Exception
	{
		return new LongGammonSupervisor(remoteUser, gameId, tot);
	}

	public boolean isShort() {
		return false;
	}
}
