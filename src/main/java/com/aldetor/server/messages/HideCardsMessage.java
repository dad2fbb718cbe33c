/*
 * Client message that hides the player's cards on the card table of the given game, and does
 * nothing when this user has no such table.
 */
package com.aldetor.server.messages;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.CardTable;

public class HideCardsMessage implements ClientMessage {
	
	long gameId = -1;
	
	public HideCardsMessage(long g)  {
		gameId = g;
	}
	public void process(RemoteUser user) throws Exception {

		CardTable table =	user.getCardTable(gameId);
		if (table != null)
			table.hidePlayerCards();
	}
	
	public String toString() {
		String ret = "hide cards " + gameId + "  first ";
		return ret;
	}

}
