/*
 * Holds the three table positions of a Bura trick, where each position is a pair of a first card
 * and the card that beat it (Durak's BeatenCard is reused for the pair), plus one open flag. Every
 * slot starts as a null/null pair, so getFirst and getBeat return null for an empty slot.
 * Positions at or above SIZE are ignored by addCard and read as null.
 */
package com.aldetor.server.bura;

import com.aldetor.server.Card;
import com.aldetor.server.durak.DurakTableCards;

import java.io.Serializable;

public class BuraTableCards implements Serializable {

    private static int SIZE = 3;

    private DurakTableCards.BeatenCard[] cards;

    /**
     * There is one flag for the whole table, not one per slot.
     */
    private boolean isOpen;

    public BuraTableCards() {
        cards = new DurakTableCards.BeatenCard[SIZE];
        isOpen = true;
        for (int i = 0; i < SIZE; i++) {
            cards[i] = new DurakTableCards.BeatenCard(null, null);
        }
    }

    public void addCard(int pos, Card f, Card b, boolean open) {
        if (pos >= SIZE) {
            return;
        }
        cards[pos] = new DurakTableCards.BeatenCard(f, b);
        // Each add overwrites the flag, so isOpen reports only the openness given by the most
        // recent addCard.
        isOpen = open;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public int getSize() {
        return SIZE;
    }

    public Card getFirst(int pos) {
        if (pos < SIZE) {
            return cards[pos].getFirst();
        }
        return null;
    }

    public Card getBeat(int pos) {
        if (pos < SIZE) {
            return cards[pos].getBeat();
        }
        return null;
    }
}
