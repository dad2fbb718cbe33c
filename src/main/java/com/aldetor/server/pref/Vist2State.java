package com.aldetor.server.pref;

import com.aldetor.server.Card;

/**
 * Play against two defenders who both vist with closed cards. Each writes his own tricks; when
 * together they take too few, each answers for his own half, and on 8 to 10 with the
 * otvetstv2oj convention only the second one answers.
 */
public class Vist2State extends NormalPlayoffState {

	public Vist2State (PrefGame g, PrefParty p, PrefGameUser pl, NumberOrder ord, Card tr) throws Exception {
		super (g, p, pl, ord, tr, null);
	}

	public void processVist (PrefGameUser user) {
		user.addVisti (igrajushij.getUserId (), user.getTricks () * party.getVzjatkaNaViste (tradeOrder, isIgraSigranna ()));
		processPrikupnoj (user);
		if (tradeOrder.is8or9or10 () && game.isOtvetstv2oj ()
			&& user == game.getNextAfterAndNot (igrajushij, igrajushij, party.getPrikupnoj ())) {
			return;
		}
		int nedobor = tradeOrder.getVistingTricksFor2 () - user.getTricks ();
		if (isPodsadNaViste () && nedobor > 0) {
			user.addGora (nedobor * tradeOrder.getNedobrannijVist ());
		}
	}

	public void processPas (TrickGameUser user) {
	}
}
