/*
 * Serializable record of one played card, the card it covers, and the id of the user who played
 * it, fixed at construction.
 */
package com.aldetor.server.pref;

import com.aldetor.server.Card;

import java.io.Serializable;

public class CardLead implements Serializable {
    public final Card card;
    public final Card cover;
    public final long userId;

    public CardLead(Card card, Card cover, long userId) {
        this.card = card;
        this.cover = cover;
        this.userId = userId;
    }
}
