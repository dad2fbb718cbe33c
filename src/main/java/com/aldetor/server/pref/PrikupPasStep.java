/*
 * Vist step for a pass where a prikupnoj may act. When isPrik is set, the constructor switches the
 * party to a PrikupnojChoosePlayerState for prik, and the step is then not last. Pas and vist both
 * lead to the terminal PrikupPasPasStep, while polvista throws.
 */
package com.aldetor.server.pref;

public class PrikupPasStep implements VistStep {

	boolean isPrikupnoj = false;
	PrikupPasStep(boolean isPrik, PrefGameUser prik, long gameId, AnsweringState state) throws Exception {
		isPrikupnoj = isPrik;
		if (isPrikupnoj) {
			PrikupnojChoosePlayerState prikState = new PrikupnojChoosePlayerState(state.game, state.party, state, prik);
			state.party.setState(prikState);
		}
	}

	@Override
	public boolean isNextPolvista() {
		return false;
	}

	@Override
	public boolean isLast() {
		return !isPrikupnoj;
	}

	@Override
	public VistStep getPasStep() {
		return new PrikupPasPasStep();
	}
	@Override
	public VistStep getVistStep() {
		return new PrikupPasPasStep();
	}

	@Override
	public VistStep getPolvistaStep() {
		throw new IllegalArgumentException();
	}

	@Override
	public boolean isNormalStep() {
		return false;
	}

	@Override
	public boolean isPas() {
		return true;
	}
	
}
