/*
 * Shows another player's hand as a card count only, with no card faces, by sending that count to
 * the table for the given user id.
 */
package com.aldetor.server.durak;

import com.aldetor.client.table.CardTable;

public class DurakClosedUserHands implements DurakUserHands {

    private final int cardsNumber;
    private final long userId;

    public DurakClosedUserHands(long userId, int cardsNumber) {
        this.cardsNumber = cardsNumber;
        this.userId = userId;
    }

    public void update(CardTable table) {
        table.updateCardNumberInfo(userId, cardsNumber);
    }
}
