/*
 * Builds the later-round list of orders. The constructor adds the number orders, the final mizer
 * and the final pas. checkOrders() then adds mizer popolam and BP variants according to the
 * convention, and removes low number orders according to the raspas coefficient.
 */
package com.aldetor.server.pref;

import com.aldetor.client.convention.PiterConventionOptions;
import com.aldetor.client.convention.SkakConventionOptions;
import com.aldetor.client.convention.ZhpConventionOptions;

import java.util.Vector;

final class OtherGamesList extends FirstTradingListOfGames {
	public OtherGamesList (PrefParty party) {
		super (party);
		addNumberOrdersToList ();
		addFinalMizer ();
		addFinalPas ();
	}
	
	public final void checkOrders (Vector orders) {
		if (convention.playersNumber == 4
				&& convention.mizerPopolam) {
			addFinalMizerPopolam ();
		}
		if (convention.mizerBP) {
			addFinalBPGames ();
			addFinalMizerBP ();
			if (convention.playersNumber == 4
					&& convention.mizerPopolam) {
				addFinalMizerBPPopolam ();
			}
		}

		if (convention.type instanceof ZhpConventionOptions) {
			// Zhp: a coefficient of 2 keeps everything, 4 removes the 6 orders, and 8 removes the
			// 6 and 7 orders; other values change nothing. Piter and Skak remove the 6 orders for
			// any coefficient except 2.
			switch (getRaspasCoeficient ()) {
				case 2 : {
					break;
				}
				case 4 : {
					removeNumberOrdersFromList (6);
					break;
				}
				case 8 : {
					removeNumberOrdersFromList (6);
					removeNumberOrdersFromList (7);
					break;
				}
			}
		} else if (convention.type instanceof PiterConventionOptions || 
			convention.type instanceof SkakConventionOptions) {
				
			if (getRaspasCoeficient () == 2) return;
			removeNumberOrdersFromList (6);
		}
	}
}
