package com.aldetor.client.table;

import com.aldetor.server.Card;

import java.io.Serializable;

/**
 * One widow card as the server sends it: the card, whether it is shown face up, and whether it is
 * shown at all.
 */
public class InternalCard implements Serializable {
    private final Card card;
    private boolean opened;
    private boolean visible;

    public InternalCard(Card card, boolean opened, boolean visible) {
        this.card = card;
        this.opened = opened;
        this.visible = visible;
    }

    public Card getCard() {
        return card;
    }

    public boolean isOpened() {
        return opened;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
