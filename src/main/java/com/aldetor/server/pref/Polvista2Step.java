/*
 * Vist step in which pas leads to a PrikupPasStep built from the stored prikup flag, user, game id
 * and answering state. Vist leads to a VistLastStep, and polvista throws IllegalArgumentException.
 * It reports itself as a normal, non-last pas step.
 */
package com.aldetor.server.pref;

public class Polvista2Step implements VistStep {

	boolean isPrikupnoj = false;
	PrefGameUser prik = null;
	long gameId = -1;
	
	AnsweringState state = null;
	
	Polvista2Step(boolean pr, PrefGameUser prikupn, long ga, AnsweringState st) {
		isPrikupnoj = pr;
		prik = prikupn;
		gameId = ga;
		state = st;
	}

	public boolean isNextPolvista() {
		return false;
	}
	public boolean isLast() {
		return false;
	}

	public VistStep getPasStep() throws Exception {
		return new PrikupPasStep(isPrikupnoj, prik, gameId, state);
	}

	public VistStep getVistStep() {
		return new VistLastStep();
	}

	public VistStep getPolvistaStep() {
		throw new IllegalArgumentException();
	}

	public boolean isNormalStep() {
		return true;
	}
	
	public boolean isPas() {
		return true;
	}
}
