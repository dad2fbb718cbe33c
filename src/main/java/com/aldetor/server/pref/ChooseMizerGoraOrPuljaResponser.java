/*
 * Same choice, but agree restores the MizerState and finishes the party with a null order.
 */
package com.aldetor.server.pref;

class ChooseMizerGoraOrPuljaResponser extends ChooseGoraOrPuljaResponser {
	
	public ChooseMizerGoraOrPuljaResponser(MizerState state, int coef) {
		super(state, coef, state.getParty());
	}

	public void agree() throws Exception {
		party.returnState(state);
		party.getGame().finishParty(state,null);
	}
	
}
