/*
 * A serializable pair of InternalCard values with a mutable showing flag. The two array slots are
 * filled from the constructor.
 */
package com.aldetor.client.table;

import java.io.Serializable;

public class InternalCards implements Serializable {
    private boolean showing;
    private final InternalCard[] internalCard = new InternalCard[2];

    public InternalCards(InternalCard card1, InternalCard card2, boolean showing) {
        this.internalCard[0] = card1;
        this.internalCard[1] = card2;
        this.showing = showing;
    }

    public boolean isShowing() {
        return showing;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    /**
     * Returns the internal array itself, so writing into it changes this object's cards.
     */
    public InternalCard[] getInternalCard() {
        return internalCard;
    }
}
