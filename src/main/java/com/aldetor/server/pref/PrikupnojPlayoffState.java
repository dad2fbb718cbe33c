/*
 * Mizer-style playoff state whose opponents are drawn from the players who are neither prikupnoj
 * nor the playing user.
 */
package com.aldetor.server.pref;

import com.aldetor.server.Card;
import com.aldetor.server.GameUser;

import java.util.Vector;

public class PrikupnojPlayoffState extends MizerState {

	private PrefGameUser prikupnoj;

	public PrikupnojPlayoffState(PrefGame g, PrefParty p, PrefGameUser pl, NumberOrder ord, Card tr) throws Exception {
		super(g, p, pl, ord, tr, (PrefGameUser)getPlayer(0, g, p, pl).elementAt(0), getPlayer(1, g, p, pl));
		prikupnoj = p.getPrikupnoj();
	}

	// Returns the player at index pos among those who are neither prikupnoj nor the playing user
	private static Vector getPlayer(int pos, PrefGame game, PrefParty party, GameUser igrajushij) {
		// The vector holds every qualifying player from position pos on: pos 0 gives all of them,
		// pos 1 all but the first. The constructor takes the first of the former and the whole of
		// the latter.
		Vector vec = new Vector();
		for (int i = 0; i < game.getPlayers().size(); i++) {
			PrefGameUser user = (PrefGameUser)game.getPlayers().elementAt(i);
			if ((!party.isPrikupnoj(user)) && (user != igrajushij)) {
				if (pos == 0) {
					vec.add(user);
				} else {
					pos--;
				}
			}
		}
		return vec;
	}

	@Override
	public StateSnapshot getStateSnapshot(GameUser newUser) {
		return null;
	}

}
