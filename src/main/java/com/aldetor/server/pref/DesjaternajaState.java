/*
 * OpenPlayoffState variant where hands are opened at start. start shows the declarer's cards and
 * each passing player's cards to everyone except the declarer, then sends the vistujushij player
 * the passers' cards so they can be played. Pas and vist are ignored, and isMizer and
 * processForAll always return false.
 */
package com.aldetor.server.pref;

import com.aldetor.server.Card;
import com.aldetor.server.messages.OpenCardForPlayMessage;
import com.aldetor.server.messages.OpenUserCardsMessage;

import java.util.Vector;

public class DesjaternajaState extends OpenPlayoffState {

	public DesjaternajaState(PrefGame g, PrefParty p, PrefGameUser pl,
			NumberOrder ord, Card tr, PrefGameUser vis, Vector pas)
			throws Exception {
		super(g, p, pl, ord, tr, vis, pas);
	}

	public DesjaternajaState(Vist1State st) throws Exception {
		super(st);
	}

	public void start() throws Exception {
		game.sendToAllButUser(new OpenUserCardsMessage(game.getId(),
				igrajushij.getPlayerCards()), igrajushij.getUser());

		// Each passing player's hand is also kept from the declarer, since it goes to everyone
		// except the declarer's user.
		for (int i = 0; i < pasujushij.size(); i++) {
			PrefGameUser user = (PrefGameUser) pasujushij.elementAt(i);
			game.sendToAllButUser(new OpenUserCardsMessage(game.getId(),
					user.getPlayerCards()), igrajushij.getUser());
		}

		vistujushij.send(new OpenCardForPlayMessage(game.getId(),
				getPasujushieCards()));
	}

	public void processPas(PrefGameUser user) {
		return;
	}

	@Override
	public void processVist(PrefGameUser user) {
		return;
	}
	
	public boolean processForAll(){
		return false;
	}
	
	public boolean isMizer(){
		return false;
	}

}
