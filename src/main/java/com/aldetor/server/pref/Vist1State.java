package com.aldetor.server.pref;

import com.aldetor.server.Card;

import java.util.Vector;

/**
 * Play against one defender (vistujushij) while the others (pasujushij) passed; each hand is
 * played by its owner. The defenders' tricks are all written by the vistujushij in a zhlobskij
 * vist, and shared evenly in a gentleman's one; only the vistujushij answers for too few tricks.
 */
public class Vist1State extends NormalPlayoffState {

	PrefGameUser vistujushij = null;
	Vector pasujushij = null;
	int beruNumber = 0;

	public Vist1State (PrefGame g, PrefParty p, PrefGameUser pl,
		NumberOrder ord, Card tr, PrefGameUser vis, Vector pas) throws Exception {

		super (g, p, pl, ord, tr, vis);
		vistujushij = vis;
		pasujushij = pas;
	}

	public Vist1State (Vist1State st) throws Exception {
		super (st);
		vistujushij = st.vistujushij;
		pasujushij = st.pasujushij;
	}

	/**
	 * Gives the move back to whoever is to play, after the open-or-closed offer moved it.
	 */
	public void start () throws Exception {
		setAdding (adding);
	}

	public void processVist (PrefGameUser user) {
		if (tradeOrder.isMizer ()) {
			return;
		}
		int visti = getLeftTricks () * party.getVzjatkaNaViste (tradeOrder, isIgraSigranna ());
		if (game.isVistZhlobskij () || party.isZhlobskij ()) {
			if (user != vistujushij) {
				visti = 0;
			}
		} else {
			visti /= pasujushij.size () + (pasujushij.contains (vistujushij) ? 0 : 1);
		}
		user.addVisti (igrajushij.getUserId (), visti);
		// The declarer's undertricks are paid to each defender as to the prikupnoj.
		processPrikupnoj (user);
		if (user == vistujushij && isPodsadNaViste ()) {
			user.addGora ((tradeOrder.getVistingTricks () - getLeftTricks ()) * tradeOrder.getNedobrannijVist ());
		}
	}

	public void processPas (TrickGameUser user) {
		processVist ((PrefGameUser)user);
	}

	long getVistujushijId () {
		return vistujushij.getUserId ();
	}

	/**
	 * The first passing hand that is not the vistujushij's own.
	 */
	PrefGameUser getFirstPasujushij () {
		for (int i = 0; i < pasujushij.size (); i++) {
			if (pasujushij.elementAt (i) != vistujushij) {
				return (PrefGameUser)pasujushij.elementAt (i);
			}
		}
		return null;
	}
}
