/*
 * Client-side message that puts one led card on the durak table at a given position and plays the
 * card-drop sound.
 */
package com.aldetor.server.durak;

import com.aldetor.client.SoundPlayer;
import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.durak.DurakTable;
import com.aldetor.server.Card;

public class DurakCardLeadToClientMessage implements ClientMessage {

    private final long gameId;
    private final Card card;
    private final long userId;
    /**
     * Passed to the table to tell an attacking card apart from a defending one.
     */
    private final boolean isAttacking;
    private final int position;

    public DurakCardLeadToClientMessage(Card card, long gameId, boolean attacking, long userId, int pos) {
        this.card = card;
        this.gameId = gameId;
        this.isAttacking = attacking;
        this.userId = userId;
        this.position = pos;
    }

    public void process(RemoteUser remoteUser) throws Exception {
        DurakTable table = (DurakTable) remoteUser.getTable(gameId);
        // The position chooses the table slot; a table other than DurakTable for this game id
        // fails the cast.
        table.showCard(card, userId, true, isAttacking, position);
        SoundPlayer.play("sound.drop_card");
    }
}
