/*
 * Configuration for the HyperGammon variant. It hides two values, sets two-player defaults with
 * arithmetic progression off and a winning score of 3, and creates the HyperGammon server game,
 * client player and supervisor. isShort reports true, and the party hooks return null or do
 * nothing.
 */
package com.aldetor.server.gammon;

import com.aldetor.client.convention.Convention;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.gammon.GammonPlayer;
import com.aldetor.client.table.gammon.GammonSupervisor;
import com.aldetor.client.table.gammon.HyperGammonPlayer;
import com.aldetor.client.table.gammon.HyperGammonSupervisor;
import com.aldetor.server.AbstractGame;
import com.aldetor.server.CompleteClientGameUser;
import com.aldetor.server.GameUser;
import com.aldetor.server.Server;
import com.aldetor.server.gammon.shortG.HyperGammonGame;
import com.aldetor.server.pref.GameParty;

public class HyperGammonConventionInvisibleOptions extends GammonConventionInvisibleOptions {
	
	public HyperGammonConventionInvisibleOptions() {
		super("HyperGammon");

		invisible.add(new Integer(50));
		invisible.add(new Integer(59));
	}


	public int getGameTypeId() {
		return 21;
	}
	
	public final void setDefaults(Convention pConvention) {
		GammonConvention convention = (GammonConvention) pConvention;
		convention.playersNumber = 2;
		convention.daveprogression_arithmetic = false;
		convention.otkritoeNabljudenie = true;
		convention.individualjnoeNabljudenie = false;
		
		// max_score is the target that MaxScoreMatch compares scores against and reports as the
		// match length.
		convention.max_score = 3;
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
		return new HyperGammonGame(-1L, pConvention, (GammonGameUser) thisUser, server); 
	}	

	public final GammonPlayer createUser(
		CompleteClientGameUser pClientGameUser,
		int tot,
		RemoteUser remoteUser)
	{
		// The player count is fixed at 2 whatever tot is passed.
		return new HyperGammonPlayer(pClientGameUser, 2, remoteUser);
	}

	public GammonSupervisor createSupervisor(long gameId, int tot, RemoteUser remoteUser) throws Exception
	{
		return new HyperGammonSupervisor(remoteUser, gameId, tot);
	}

	public boolean isShort() {
		return true;
	}
}
