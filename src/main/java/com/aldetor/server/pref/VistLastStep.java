package com.aldetor.server.pref;

/**
 * Final vist step: the answering sequence ends here.
 */
public class VistLastStep implements VistStep {
	VistLastStep () {
	}

	public boolean isNextPolvista () {
		return false;
	}

	public boolean isLast () {
		return true;
	}

	public VistStep getPasStep () {
		return new PasLastStep ();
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
		return false;
	}
}
