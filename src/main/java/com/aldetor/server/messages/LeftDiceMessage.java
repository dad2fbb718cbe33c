/*
 * Delivers the remaining dice of a move to the client. process passes them, together with the
 * mover, the dice owner, both colour flags and the skipping flag, to continueMove on the game's
 * gammon table.
 */
package com.aldetor.server.messages;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.gammon.CrazyGammonTable;
import com.aldetor.client.table.gammon.GammonTable;
import com.aldetor.server.gammon.TwoDices;

public class LeftDiceMessage implements ClientMessage {
	private final long game;
	private final long player;
	private final long diceOwner;
    private final boolean diceColor;
    private final boolean playerColor;
	final TwoDices leftDice;
	private final boolean skippingMove;

	public LeftDiceMessage(long g, long player, long pDiceOwner,
			boolean pDiceColor, boolean pPlayerColor, TwoDices pDice,
			boolean isSkippingMove) {
		game = g;
		this.player = player;
		diceOwner = pDiceOwner;
		skippingMove = isSkippingMove;
		leftDice = pDice;
		diceColor = pDiceColor;
		playerColor = pPlayerColor;
	}

	public void process(RemoteUser user) throws Exception {

		// The table is cast to CrazyGammonTable, so the game's client table must be that subclass;
		// any other GammonTable ends in a ClassCastException.
		GammonTable gt = user.getGammonTable(game);

        ((CrazyGammonTable) gt).continueMove
            (leftDice, player, diceOwner, diceColor, playerColor, skippingMove, false);
    }

	public String toString() {
		return "DiceMessage{game=" + game + ", player='" + player
				+ "', skippingMove=" + skippingMove + "}";
	}
}
