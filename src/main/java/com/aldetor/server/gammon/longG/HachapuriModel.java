/*
 * Sets up the Hachapuri board, with 4 head chips and 11 more per side (white on 0 and 18, black on
 * 12 and 6). Any field except the outer home may be a source, and the 15, 14 and 13 lose offers
 * depend on how many own chips remain.
 */
package com.aldetor.server.gammon.longG;

import com.aldetor.client.messages.GammonOfferLose;
import com.aldetor.server.gammon.GammonSide;

import java.util.ArrayList;
import java.util.List;

public final class HachapuriModel extends LongGammonImpl {

	private static final int NUM_FIELDS = 26;

	public HachapuriModel() {
		initFields(NUM_FIELDS);
	}

	public final void initGame(GammonSide w, GammonSide b) {
		initFields(NUM_FIELDS);
		set(w, 0, 4);
		set(w, 18, 11);
		set(b, 12, 4);
		set(b, 6, 11);
	}

	public final boolean canGetChipFrom(int pFrom, GammonSide s) {
//		a tu w Hachapuri nie można ruszyć z outerHome'a
		return pFrom != s.getOuterHome();
	}

	public List getOfferActionsList(GammonSide s) {
		List ret = new ArrayList(3);
		final int count = countOwnChips(s);

		// 15 own chips lists all three offers, 14 the last two, 13 only OFFER_13, and fewer gives
		// an empty list.
		if (count > 14) {
			ret.add(GammonOfferLose.create_OFFER_15());
		}

		if (count > 13) {
			ret.add(GammonOfferLose.create_OFFER_14());
		}
		if (count > 12) {
			ret.add(GammonOfferLose.create_OFFER_13());
		}
		return ret;
	}
}
