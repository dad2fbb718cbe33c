/*
 * Terminal vist step after a pass: it reports itself as last, normal and a pas. Any request for a
 * following step throws IllegalArgumentException.
 */
package com.aldetor.server.pref;

public class PrikupPasPasStep implements VistStep {
	PrikupPasPasStep() {
	}

	@Override
	public boolean isNextPolvista() {
		return false;
	}

	@Override
	public boolean isLast() {
		return true;
	}

	@Override
	public VistStep getPasStep() {
		throw new IllegalArgumentException();
	}
	@Override
	public VistStep getVistStep() {
		throw new IllegalArgumentException();
	}

	@Override
	public VistStep getPolvistaStep() {
		throw new IllegalArgumentException();
	}

	@Override
	public boolean isNormalStep() {
		return true;
	}

	@Override
	public boolean isPas() {
		return true;
	}
	
}
