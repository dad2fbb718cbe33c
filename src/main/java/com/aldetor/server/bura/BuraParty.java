package com.aldetor.server.bura;

import com.aldetor.server.Card;
import com.aldetor.server.pref.GameParty;

/**
 * Party-level calls of a Bura game; each is handed to the current state.
 */
public interface BuraParty extends GameParty {

	public void lead(Card card, BuraGameUser user, int pos, boolean open) throws Exception;

	public void stop(BuraGameUser user) throws Exception;

	public void tellConstruction(BuraGameUser user, BuraConstruction construction) throws Exception;

	public void returnCards() throws Exception;

	/**
	 * Goes back to a state that was interrupted (by a dave offer) without starting it again.
	 */
	public void returnState(BuraGameState state) throws Exception;
}
