/*
 * Opens the Razbojnik trade window on a client's preference table, passing the NumberOrder, the
 * malij and suit-selection flags and the parties Vector in one call.
 */
package com.aldetor.server.messages;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.PrefTable;
import com.aldetor.server.pref.NumberOrder;

import java.util.Vector;

public class ShowRazbojnikTradingMessage implements ClientMessage {

    long gameId = -1;
    NumberOrder tradingOrder = null;
    boolean malij = false;
    boolean suitSelection = false;
    Vector parties = null;
    public ShowRazbojnikTradingMessage(long g, NumberOrder ord, boolean mal, boolean sui, Vector v) {
        gameId = g;
        tradingOrder = ord;
        malij = mal;
        suitSelection = sui;
        parties = v;
    }

    public void process(RemoteUser user) throws Exception {
        PrefTable table = (PrefTable) user.getCardTable(gameId);
        // Arguments follow the constructor's order after gameId (order, malij, suitSelection,
        // parties); the two booleans sit next to each other, so swapping them would still compile.
        table.showRazbojnikTradeWindow(tradingOrder, malij, suitSelection, parties);        
    }

    public String toString() {

        String ret = "trading " + gameId;
        return ret;
    }
 }
