/*
 * Client-side message for one played card. On the receiving client it finds the Bura table for the
 * game, shows the card for the given player at the given position with the attacking and open
 * flags, and plays the card-drop sound.
 */
package com.aldetor.server.bura;

import com.aldetor.client.SoundPlayer;
import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.bura.BuraTable;
import com.aldetor.server.Card;

public class BuraCardLeadToClientMessage implements ClientMessage {
    private final long gameId;
    private final Card card;
    private final long userId;
    private final boolean isAttacking;
    private final boolean isOpen;
    private final int position;


    public BuraCardLeadToClientMessage(Card card, long gameId, boolean attacking, boolean isOpen, long userId, int pos) {
        this.card = card;
        this.gameId = gameId;
        this.isAttacking = attacking;
        this.isOpen = isOpen;
        this.userId = userId;
        this.position = pos;

    }

    /**
     * The cast needs gameId to name a BuraTable on this client. The third showCard argument is
     * always true, whatever the fields hold.
     */
    public void process(RemoteUser ru) throws Exception {
        BuraTable table = (BuraTable) ru.getTable(gameId);
        table.showCard(card, userId, true, isAttacking, isOpen, position);
        SoundPlayer.play("sound.drop_card");
    }
}
