/*
 * Trump rule under which every suit and every card count as trump, no card is ever reported as
 * beating another, and isVK is true while isBK is false.
 */
package com.aldetor.server.pref;

import com.aldetor.server.Card;
import com.aldetor.server.belot.BelotGameUser;

public class AllTrumps implements Trump {

    public boolean isSuit(int suit) {
        return true;
    }

    public boolean userHasTrumpCard(BelotGameUser user) {
        return false;
    }

    public boolean beatsCard(Card cover, Card inhand) {
        return false;
    }

    public boolean isTrump(Card inhand) {
        return true;
    }

    public boolean isBK() {
        return false;
    }

    public boolean isVK() {
        return true;
    }
}
