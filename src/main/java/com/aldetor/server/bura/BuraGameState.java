/*
 * Operations a Bura party state must handle on top of GameState: leads with a position and open
 * flag, constructions, stopping, returning cards, and exposing table cards and roles.
 */
package com.aldetor.server.bura;

import com.aldetor.server.Card;
import com.aldetor.server.belot.GameState;

public interface BuraGameState extends GameState {
	public void lead(Card lead, BuraGameUser lid, int firstTrick, boolean open) throws Exception;
	public void tellConstruction(BuraGameUser lidUser, BuraConstruction construction);
	public void stop(BuraGameUser user) throws Exception;
	public void returnCards() throws Exception;
	public BuraTableCards getTableCards();
	public BuraPlayersRoles getRoles();
	public void stateReturned() throws Exception;
} // BuraGameState
