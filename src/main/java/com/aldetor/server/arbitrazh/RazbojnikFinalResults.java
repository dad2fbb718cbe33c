/*
 * Collects each non-Bolvan player's played razbojnik parties as strings and hands them to the
 * RazbojnikRaschet matching the convention. That calculation runs entirely inside this
 * constructor, and getFinalResults returns its map of user id to Integer total.
 */
package com.aldetor.server.arbitrazh;

import com.aldetor.server.pref.Bolvan;
import com.aldetor.server.pref.MizerOrder;
import com.aldetor.server.pref.NumberOrder;
import com.aldetor.server.pref.PrefGame;
import com.aldetor.server.pref.PrefGameUser;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class RazbojnikFinalResults {
	public static final boolean DEBUG = true;
	private final PrefGame prefGame;
	private final Map listOfGames;
	private RazbojnikRaschet raschet;

	public RazbojnikFinalResults(PrefGame prefGame) {
		listOfGames = new HashMap();
		raschet = null;
		this.prefGame = prefGame;
		updateListOfGames();
		try {
			// The checks run in turn, so if several flags are set the later one wins;
			// getFinalResults needs one of them to have built raschet without throwing.
			if (prefGame.getConvention().isMalijRazbojnik()) {
				raschet = new RazbojnikMalijRaschet(listOfGames, prefGame);
			}
			if (prefGame.getConvention().isBolshojRazbojnik()) {
				raschet = new RazbojnikBolshojRaschet(listOfGames, prefGame);
			}
			if (prefGame.getConvention().isExtendedRazbojnik()) {
				raschet = new RazbojnikExtendedRaschet(listOfGames, prefGame);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Map getFinalResults() {
		return raschet.allGamesResults;
	}

	private void updateListOfGames() {
		for (Enumeration enumeration = prefGame.getPlayers().elements(); enumeration.hasMoreElements(); ) {
			PrefGameUser user = (PrefGameUser) enumeration.nextElement();
			if (user instanceof Bolvan)
				continue;
			long userId = user.getUserId();
			Vector list = new Vector();
			for (Iterator iterator = user.razbojnikParties.iterator(); iterator.hasNext(); ) {
				NumberOrder order = (NumberOrder) iterator.next();
				// The any-game flag is tested first, so such an order becomes ANY even if it is a
				// MizerOrder. A plain seven becomes 7p and a BK seven becomes 7BK.
				if (order.getAnyGameFlag()) {
					list.add("ANY"); //$NON-NLS-1$
					continue;
				}
				if (order instanceof MizerOrder) {
					list.add("MIZER"); //$NON-NLS-1$
					continue;
				}
				list.add(order.number + (order.isBK() ? "BK" : "p")); //$NON-NLS-1$ //$NON-NLS-2$
			}

			listOfGames.put(new Long(userId), list);
		}
	}
}
