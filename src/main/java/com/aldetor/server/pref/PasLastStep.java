/*
 * Final pas step: a pas returns another PasLastStep, a vist leads to VistLastStep, and polvista
 * throws.
 */
package com.aldetor.server.pref;

public class PasLastStep implements VistStep {
	PasLastStep () {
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
		return true;
	}
}
