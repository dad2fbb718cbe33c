/*
 * Applies a pulja or gora choice after an AnsweringState: true adds coef to the player's pulja
 * result, and false adds gora of minus twice coef. Scores always change, but saving the slovo and
 * broadcasting happen only when the party is not a SkakParty or its where flag is set. agree
 * restores the state and finishes the party with a null order.
 */
package com.aldetor.server.pref;

import com.aldetor.server.GameUser;
import com.aldetor.server.Responser;
import com.aldetor.server.TableUpdater;
import com.aldetor.server.gamesave.SaveUtils;

class ChooseNevistovannajaGoraOrPuljaResponser implements Responser {

	private AnsweringState state;
	private int coef;

	public ChooseNevistovannajaGoraOrPuljaResponser(AnsweringState state, int coef) {
		this.state = state;
		this.coef = coef;
	}
	
	public void agree() throws Exception {
		state.getParty().returnState(state);
		state.game.finishParty(state, null);
	}

	public void disagree() throws Exception {
	}

	public void slovo(GameUser user, int number, Responser state)
			throws Exception {
	}

	public boolean isPositiveResponse(GameUser gameUser, Object response) throws Exception {
		PrefGameUser user = (PrefGameUser)gameUser;
		Boolean bool = (Boolean)response;
		// True for every non-Skak party; for a SkakParty it follows getWhereFlag.
		boolean permission = !(state.getParty() instanceof SkakParty) || ((SkakParty)state.getParty()).getWhereFlag();
		
		if (bool) {
			user.result.addPulja(coef);
			if(permission)
				state.game.saveXMLtoDB(SaveUtils.getSlovoXML(gameUser.getXmlId(), "to_pulja"));
			if(permission)
				state.game.sendToEveryone(ChooseGoraOrPuljaResponser.createWritePoolja(state.game.getId(), gameUser.getUserId()));
		} else {
			user.addGora(-2 * coef);
			if(permission)
				state.game.saveXMLtoDB(SaveUtils.getSlovoXML(gameUser.getXmlId(), "from_hill"));
			if(permission)
				state.game.sendToEveryone(ChooseGoraOrPuljaResponser.createWriteGora(state.game.getId(), gameUser.getUserId()));
		}

		return true;
	}

	public void startResponding() throws Exception {
	}

	/**
	 * Returns null, so there is no table updater for this choice.
	 */
	public TableUpdater getTableUpdater(GameUser gameUser) {
		return null;
	}

	public void trading(GameUser user, Order order) {
	}

	public boolean processForAll() {
		return false;
	}

	public PrefParty getParty() {
		return state.getParty();
	}


}
