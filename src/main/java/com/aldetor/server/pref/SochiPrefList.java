/*
 * Builds the first list from number orders, a final mizer and a final pas; checkOrders does
 * nothing.
 */
package com.aldetor.server.pref;

import java.util.Vector;

final class SochiPrefList extends FirstTradingListOfGames {
    public SochiPrefList(PrefParty party) {
        super(party);
        addNumberOrdersToList();
        addFinalMizer();
        addFinalPas();
    }

    public final void checkOrders(Vector orders) {
    }
}
