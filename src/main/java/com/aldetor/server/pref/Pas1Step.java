/*
 * VistStep used after a first pas, choosing the next step from the order's size and the dlinnij
 * flag. The pas, vist and polvista answers lead to Pas2Step or PrikupPasStep, VistLastStep and
 * Polvista2Step respectively.
 */
package com.aldetor.server.pref;

import com.aldetor.client.convention.PrefConvention;

public class Pas1Step implements VistStep {
	boolean dlinnij = false;
	NumberOrder order = null;
	private boolean isPrikupnoj;
	PrefGameUser prik = null;
	long gameId = -1;
	AnsweringState state = null;
	
	Pas1Step (boolean dlinnij, NumberOrder order, boolean isPrikupnoj, 
		PrefGameUser prik, long gameId, AnsweringState state) {
			
		this.order = order;
		this.dlinnij = dlinnij;
		this.isPrikupnoj = isPrikupnoj;
		this.prik = prik;
		this.gameId = gameId;
		this.state = state;
	}
	
	/**
	 * Under either branch, only 6 or 7 orders offer polvista next.
	 */
	public boolean isNextPolvista () {
		if (PrefConvention.isAnyGusarikGame (state.game.getConvention ())) {
			if (order.is6or7 ()) {
				return true;
			} else if (order.is8or9or10 ()) {
				return false;
			}
		}
		return order.is6or7 ();
	}
	
	public boolean isLast () {
		return false;
	}
	
	public VistStep getPasStep () throws Exception {
		// Example: with dlinnij set, a 9 order goes to Pas2Step and a 7 order goes to
		// PrikupPasStep.
		if (dlinnij && order.is8or9or10 ()) {
			return new Pas2Step (isPrikupnoj, prik, gameId, state);
		}
		return new PrikupPasStep (isPrikupnoj, prik, gameId, state);
	}
	
	public VistStep getVistStep () {
		return new VistLastStep ();
	}

	public VistStep getPolvistaStep () {
		return new Polvista2Step (isPrikupnoj, prik, gameId, state);
	}

	public boolean isNormalStep () {
		return true;
	}

	public boolean isPas () {
		return true;
	}
}
