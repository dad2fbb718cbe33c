/*
 * Deals cards to the local player on a client's card table. process adds them, arranges the
 * player's hand, and plays a drop-card sound once for each card.
 */
package com.aldetor.server.messages;

import com.aldetor.client.SoundPlayer;
import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.CardPlayer;
import com.aldetor.client.table.CardTable;
import com.aldetor.client.table.PrefTable;

import java.util.Vector;

public class NewCardMessage implements ClientMessage {
	private long game = -1;
	public Vector cards = new Vector();

	public NewCardMessage(long g, Vector u) {
		this.cards.addAll(u);
		this.game  = g;
	}

	public void process(RemoteUser u) throws Exception {

		CardTable table =	u.getCardTable(game);
		// On a Pref table, isRaspasiState is cleared before the cards are added.
		if (table instanceof PrefTable)
			((PrefTable)table).isRaspasiState = false;
		table.addCardsForPlayer(cards);

		((CardPlayer)table.getPlayer()).arrangeCards();

		 
			// Sleeps 100 ms after each sound, so a five-card deal blocks the processing thread for
			// about half a second.
			for (int i=0;i<this.cards.size();i++) {
				SoundPlayer.play("sound.drop_card");	
				Thread.sleep(100);
			}

		
	}

	public String toString() {
		String ret = "new card " + cards + " " + game;
		return ret;
	}
}
