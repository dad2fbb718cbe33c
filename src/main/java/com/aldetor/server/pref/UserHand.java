/*
 * Serializable hidden-hand view carrying only a user id, card count and trick count; updateGame
 * pushes the trick count and then the card count into a PrefTable.
 */
package com.aldetor.server.pref;

import com.aldetor.client.table.PrefTable;
import com.aldetor.server.belot.AbstractUserHand;

import java.io.Serializable;

public class UserHand implements Serializable, AbstractUserHand {
    final public long userId;
    final public int cardNumber;
    final public int tricksNumber;
    public UserHand(long userId, int cardNumber, int tricksNumber)
    {
        this.userId = userId;
        this.cardNumber = cardNumber;
        this.tricksNumber = tricksNumber;
    }

    public void updateGame(PrefTable game) {
        game.setTricksNumber(userId, tricksNumber);
        game.updateCardNumberInfo(userId, cardNumber);
    }
}
