/*
 * Serializable trump rule that tells whether a suit or card is trump, whether a card beats the led
 * card, and whether a user holds trump.
 */
package com.aldetor.server.pref;

import com.aldetor.server.Card;
import com.aldetor.server.belot.BelotGameUser;

import java.io.Serializable;

public interface Trump extends Serializable {

    boolean isSuit(int suit);

    boolean userHasTrumpCard(BelotGameUser source);

    boolean beatsCard(Card leadCard, Card card);

    public boolean isTrump(Card card);

    boolean isBK();

    boolean isVK();
}
