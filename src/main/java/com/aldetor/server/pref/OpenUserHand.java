/*
 * A UserHand whose cards are fully shown: the user id and card count come from the PlayerCards,
 * and updateGame sets the trick count before opening the cards.
 */
package com.aldetor.server.pref;

import com.aldetor.client.table.PrefTable;

public class OpenUserHand  extends UserHand {
	private PlayerCards cards;
	public OpenUserHand (int tricksNumber, PlayerCards cards) {
		super (cards.userId, cards.cards.size (), tricksNumber);
		this.cards = cards;
	}
	
	public void updateGame (PrefTable game) {
		game.setTricksNumber (cards.userId, tricksNumber);
		game.openUserCards (cards);
	}
}
