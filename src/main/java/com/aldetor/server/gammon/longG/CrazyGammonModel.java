/*
 * Models the CrazyGammon board with 26 fields, white's 15 chips starting on point 0 and black's on
 * 12. It layers three rules on the long-gammon model: one head chip per turn, tracked by a flag
 * the game sets and clears; no chip leaves the home until all are home; and once all are home,
 * only exact bear-offs. It also computes pat flags and the lose offers available to a side.
 */
package com.aldetor.server.gammon.longG;

import com.aldetor.client.messages.GammonOfferLose;
import com.aldetor.server.gammon.GammonSide;

import java.util.ArrayList;
import java.util.List;

public class CrazyGammonModel extends LongGammonImpl {

	public static final int NUM_FIELDS = 26;
	private boolean m_alreadyTookFromHead;	//w CrazyGammonie można wziąć tylko jeden raz z HEAD
	public boolean m_noMovesLeftWithAllDices;
	public boolean m_isPat;
	private boolean m_filledHomes;

	public CrazyGammonModel() {
		initFields(NUM_FIELDS);
	}

	public final boolean isAlreadyTookFromHead() {
		return m_alreadyTookFromHead;
	}

	public final void setAlreadyTookFromHead(boolean pAlreadyTookFromHead) {
		m_alreadyTookFromHead = pAlreadyTookFromHead;
	}

	public final void initGame(GammonSide w, GammonSide b) {
		initFields(NUM_FIELDS);
		set(w, 0, 15);
		set(b, 12, 15);
	}

	/**
	 * The loops cover points 0–23 only, skipping the outer home and bar slots.
	 */
	public void performPrePatAnalylis(GammonSide s, GammonSide o) {
		m_filledHomes = true;
		m_isPat = false;

		for (int from = 0; from < NUM_FIELDS - 2; from++) {
			if (s.isInHome(from)) {
				if (!isUserColorField(s.isWhite(), from)) {
					m_filledHomes = false;
				}
			} else if (o.isInHome(from)) {
				if (!isUserColorField(o.isWhite(), from)) {
					m_filledHomes = false;
				}
			}
		}
		// Pat requires every home point of both sides to be held by its owner while each side
		// still keeps a chip in its own starting quarter, 0–5 for white.
		if (m_filledHomes) {
			boolean leadingHasChipsInOwnHome = false;
			boolean opponentHasChipsInOwnHome = false;
			for (int from = 0; from < NUM_FIELDS - 2; from++) {
				if (isUserColorField(s.isWhite(), from) && s.isInOwnHome(from)) {
					leadingHasChipsInOwnHome = true;
				}
			}
			for (int from = 0; from < NUM_FIELDS - 2; from++) {
				if (isUserColorField(o.isWhite(), from) && o.isInOwnHome(from)) {
					opponentHasChipsInOwnHome = true;
				}
			}
			m_isPat = leadingHasChipsInOwnHome && opponentHasChipsInOwnHome;
		}
	}

	/**
	 * Stays true only if neither side can move any chip with any die from 1 to 6.
	 */
	public void performIsPatAnalysis(GammonSide s, GammonSide o) {
		m_noMovesLeftWithAllDices = true;
		performPreMoveAnalysis(s);
		for (int from = 0; from < NUM_FIELDS - 2; from++) {
			if (isUserColorField(s.isWhite(), from)) {
				for (int move = 1; move < 7; move++) {
					if ((canGetChipFrom(from, s)) && (canPutChipTo(from, s.add(from, move), move, s))) {
						if (m_noMovesLeftWithAllDices) {
							m_noMovesLeftWithAllDices = false;
						}
					}
				}
			}
		}
		// m_allHome and m_longestInHome are recomputed per side because canGetChipFrom and
		// canPutChipTo read them; afterwards they describe the opponent.
		performPreMoveAnalysis(o);
		for (int from = 0; from < NUM_FIELDS - 2; from++) {
			if (isUserColorField(o.isWhite(), from)) {
				for (int move = 1; move < 7; move++) {
					if ((canGetChipFrom(from, o)) && (canPutChipTo(from, o.add(from, move), move, o))) {
						if (m_noMovesLeftWithAllDices) {
							m_noMovesLeftWithAllDices = false;
						}
					}
				}
			}
		}
	}

	/**
	 * OIN is always offered; the mars offer appears only when not all chips are home.
	 */
	public List getOfferActionsList(GammonSide s) {
		performPreMoveAnalysis(s);
		List ret = new ArrayList(2);
		ret.add(GammonOfferLose.create_OFFER_OIN());
		if (!m_allHome) {
			ret.add(GammonOfferLose.create_OFFER_MARS_LONGGAMMON());
		}
		// The flag is read as left by earlier analysis; this method does not update it.
		if (!m_weHaveNoChipsLeft_inHome) {
			ret.add(GammonOfferLose.create_OFFER_KOKS());
		}
		return ret;
	}

	/**
	 * The head is blocked once used this turn, and the outer home is never a source.
	 */
	public final boolean canGetChipFrom(int pFrom, GammonSide s) {
		if (!m_allHome && s.isInHome(pFrom)) {
			return false;	//w crazym checkerem z home nie może ruszyć jeśli nie ma wszystkich w swojej domujce
		}
		if (s.getHead() == pFrom && m_alreadyTookFromHead) {
			return false;
		}
		return pFrom != s.getOuterHome();
	}

	/**
	 * Once all chips are home, any target other than the outer home is refused, and on-board
	 * targets go to the block check in LongGammonImpl.
	 */
	public boolean canPutChipTo(int pFrom, int pTo, int pDiceValue, GammonSide s) {
		if (m_allHome) {
			if (pTo != s.getOuterHome()) {
				return false;
			}
		}
		if (pTo == s.getOuterHome()) // possibly moving first checker(s) off board
		{
			if (m_allHome) {
				// Only exact bear-offs pass. With a chip on 22, a die of 2 is accepted because
				// 22+1 stays on the board, while a die of 3 is refused because 22+2 already
				// reaches 24.
				if (s.add(pFrom, pDiceValue - 1) == pTo) {
					return false; // zrucilismy kostkami wiekszymi niz potrzebne do zrzucenia -> zamieniamy zaar na mniejszy
				}		//-1, bo jak mamy na 1 kostke 5 i na 2 1 to ruchem jest zdjecie z 1 na oplayaraz 2 na 1 (!!)
				return true;
			}
			return false;
		} else {
			return super.canPutChipTo(pFrom, pTo, pDiceValue, s);
		}
	}
}
