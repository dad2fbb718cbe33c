/*
 * An immutable, serializable pairing of a user id with the die value thrown for that user, used
 * when seating players by dice.
 */
package com.aldetor.server.yahtzee;

import java.io.Serializable;

public class YahtzeePlayerAndZaar implements Serializable {

    private final long userId;

    private final int  zaarValue;

    public YahtzeePlayerAndZaar(long userId, int zaarValue) {
        this.userId    = userId;
        this.zaarValue = zaarValue;
    }

    public long getUserId() {
        return userId;
    }

    public int getZaarValue() {
        return zaarValue;
    }

}
