/*
 * MizerState variant whose open state is a plain OpenPlayoffState. Leading and the Skak finish are
 * delegated to that open state, and processForAll always returns false.
 */
package com.aldetor.server.pref;

import com.aldetor.server.Card;

import java.util.Vector;

public class DesjaternajaProverjaetsjaState extends MizerState {

	public DesjaternajaProverjaetsjaState(PrefGame g, PrefParty p,
			PrefGameUser pl, NumberOrder ord, Card tr, PrefGameUser vis,
			Vector pas, MizerState temp) throws Exception {
		super(g, p, pl, ord, tr, vis, pas, temp);
	}
	
	/**
	 * Overrides the MizerState hook so that openState is an OpenPlayoffState.
	 */
	void createOpenState(PrefGame g, PrefParty p, PrefGameUser pl, NumberOrder ord, Card tr, PrefGameUser vis, Vector pas) throws Exception{
		openState = new OpenPlayoffState(g, p, pl, ord, tr, vis, pas);
	}
	
	/**
	 * Finishes the party through the open state's game with a null order.
	 */
	public void finishPartyOnSkak() throws Exception{
		openState.game.finishParty(this, null);
	}
	
	public Vector getPlayersCanLead(){
		return openState.getPlayersCanLead();
	}
	
	public boolean processForAll(){
		return false;
	}
}
