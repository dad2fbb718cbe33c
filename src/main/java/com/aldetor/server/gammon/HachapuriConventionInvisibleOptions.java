/*
 * Configuration for the Khachapuri gammon variant. It adds six values to the inherited invisible
 * set and fixes the match type to the shared Hachapuri fixed-number-of-games instance. It also
 * fills in two-player defaults and creates the server game, client player and supervisor for the
 * variant. The party hooks return null or do nothing, the long-board supervisor is reused, and
 * isShort reports false.
 */
package com.aldetor.server.gammon;

import com.aldetor.client.convention.Convention;
import com.aldetor.client.convention.HachapuriGammonPlayer;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.gammon.GammonPlayer;
import com.aldetor.client.table.gammon.GammonSupervisor;
import com.aldetor.client.table.gammon.LongGammonSupervisor;
import com.aldetor.server.AbstractGame;
import com.aldetor.server.CompleteClientGameUser;
import com.aldetor.server.GameUser;
import com.aldetor.server.Server;
import com.aldetor.server.gammon.longG.HachapuriGame;
import com.aldetor.server.pref.GameParty;

public final class HachapuriConventionInvisibleOptions extends GammonConventionInvisibleOptions {
	
	public HachapuriConventionInvisibleOptions() {
		super("Khachapuri");

		// Each value goes into the inherited invisible collection for this variant; the values are
		// not interpreted here.
		invisible.add(new Integer(42));
		invisible.add(new Integer(41));
		invisible.add(new Integer(47));
		invisible.add(new Integer(51));
		invisible.add(new Integer(58));
		invisible.add(new Integer(59));
	}

	public final GammonMatchType getHardcodedMatchType() {
		return GammonMatchTypeFactory.getHACHAPURI_NUM_PARTIES();
	}

	public final void setDefaults(Convention pConvention) {
		GammonConvention convention = (GammonConvention) pConvention;
		convention.playersNumber = 2;
		convention.skoksom = false;
		convention.smarsom = false;
		
		// This is the same shared instance getHardcodedMatchType returns, so the two stay
		// identical.
		convention.match_type = GammonMatchTypeFactory.getHACHAPURI_NUM_PARTIES();
		convention.otkritoeNabljudenie = true;
		convention.individualjnoeNabljudenie = false;
	}

	public int getGameTypeId() {
		// Each variant returns its own constant: 16 here, 13 for LongGammon and 21 for
		// HyperGammon.
		return 16;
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
		return new HachapuriGame(-1L, pConvention, (GammonGameUser) thisUser, server); 
	}
	

	public final GammonPlayer createUser(
		CompleteClientGameUser pClientGameUser,
		int tot,
		RemoteUser remoteUser)
	{
		// Unlike the LongGammon and HyperGammon options, this passes the caller's tot through
		// instead of a fixed 2.
		return new HachapuriGammonPlayer(pClientGameUser, tot, remoteUser);
	}

    public GammonSupervisor createSupervisor(long gameId, int tot, RemoteUser remoteUser) throws Exception {
        return new LongGammonSupervisor(remoteUser, gameId, tot);
	}

	public boolean isShort() {
		return false;
	}
}
