/*
 * Gives cards to one given player on a client's card table. process adds the cards for forUser and
 * then arranges that player's cards. The constructor copies the elements of the given Vector into
 * the message's own list.
 */
package com.aldetor.server.messages;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.BelotTable;
import com.aldetor.client.table.CardOpponent;
import com.aldetor.client.table.CardTable;
import com.aldetor.server.Logger;

import java.util.Vector;

public class NewCardForUserMessage implements ClientMessage {
	private long game = -1;
	public Vector cards = new Vector();
    long forUser = 0;

	public NewCardForUserMessage(long g, Vector u, long f) {
		cards.addAll(u);
		game  = g;
		forUser = f;
	}

    public void process(RemoteUser remoteUser) throws Exception {
		CardTable table = remoteUser.getCardTable(game);
        Logger.log(Logger.CLIENT, "newcards to " + remoteUser.getNick() + " for " + forUser);
        // On a Belot table, that opponent is looked up in the opponent hashtable under forUser as
        // a Long key and set open before the cards are added.
        if (table instanceof BelotTable){
            BelotTable bTable = (BelotTable)table;
            ((CardOpponent) bTable.getOpponents().getOpponentHashtable().get(new Long(forUser))).setOpen(true);
        }
        table.addCardsForUser(cards, forUser);
        table.arrangeCardsForUser(forUser);
	}

	public String toString() {
		String ret = "new card for user " + cards + " " + game;
		return ret;
	}
}
