/*
 * Client-side message that puts a list of cards on the durak table for one user, placing each card
 * at its index, then plays the drop sound once.
 */
package com.aldetor.server.durak;

import com.aldetor.client.SoundPlayer;
import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.durak.DurakTable;
import com.aldetor.server.Card;

import java.util.Vector;

public class DurakCardsLeadToClientMessage implements ClientMessage {

    private final long gameId;
    private final Vector cards;
    private final long userId;
    private final boolean isAttacking;

    public DurakCardsLeadToClientMessage(Vector cards, long gameId, boolean attacking, long userId) {
        this.cards = cards;
        this.gameId = gameId;
        this.isAttacking = attacking;
        this.userId = userId;
    }

    public void process(RemoteUser remoteUser) throws Exception {
        DurakTable table = (DurakTable) remoteUser.getTable(gameId);
        for (int i = 0; i < cards.size(); i++) {
            // The list order gives the positions: three cards go to positions 0, 1 and 2.
            table.showCard((Card) cards.get(i), userId, true, isAttacking, i);
        }
        // Played once after the loop, not once per card.
        SoundPlayer.play("sound.drop_card");
    }
}
