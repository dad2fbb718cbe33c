/*
 * Second pas step: a further pas leads to PrikupPasStep and a vist to VistLastStep. Polvista is
 * not available here, so getPolvistaStep throws IllegalArgumentException.
 */
package com.aldetor.server.pref;

public class Pas2Step implements VistStep {
	private boolean isPrikupnoj;
	PrefGameUser prik = null;
	long gameId = -1;
	AnsweringState state = null;

	Pas2Step (boolean isPrikupnoj, PrefGameUser prik, long gameId, 
		AnsweringState state) {

		this.isPrikupnoj = isPrikupnoj;
		this.prik = prik;
		this.gameId = gameId;
		this.state = state;
	}
	
	public boolean isNextPolvista () {
		return false;
	}
	
	public boolean isLast () {
		return false;
	}
	
	public VistStep getPasStep () throws Exception {
		return new PrikupPasStep (isPrikupnoj, prik, gameId, state);
	}
	
	public VistStep getVistStep () {
		return new VistLastStep ();
	}
	
	public VistStep getPolvistaStep () {
		throw new IllegalArgumentException ();
	}

	public boolean isNormalStep () {
		return true;
	}

	public boolean isPas () {
		return true;
	}
}
