package com.aldetor.server.pref;

/**
 * Step after the first defender vists: the second answer, vist or pass, ends the sequence.
 */
public class Vist1Step implements VistStep {

	Vist1Step (boolean dlinnij, NumberOrder order, boolean isPrikupnoj,
		PrefGameUser prik, long gameId, AnsweringState state) {
	}

	public boolean isNextPolvista () {
		return false;
	}

	public boolean isLast () {
		return false;
	}

	public VistStep getPasStep () {
		return new PasLastStep ();
	}

	public VistStep getVistStep () {
		return new VistLastStep ();
	}

	public VistStep getPolvistaStep () {
		// Half defence is offered only after a pass.
		throw new IllegalArgumentException ();
	}

	public boolean isNormalStep () {
		return true;
	}

	public boolean isPas () {
		return false;
	}
}
