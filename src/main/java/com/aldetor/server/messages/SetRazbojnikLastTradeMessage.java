/*
 * Asks a client's preference table to show the final Razbojnik trade window, passing a NumberOrder
 * and the malij flag from the server.
 */
package com.aldetor.server.messages;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.PrefTable;
import com.aldetor.server.pref.NumberOrder;

public class SetRazbojnikLastTradeMessage implements ClientMessage {

    long gameId = -1;
    NumberOrder tradeOrder = null;
    boolean malij = false;
    public SetRazbojnikLastTradeMessage(long g, NumberOrder ord, boolean mal) {
        gameId = g;
        tradeOrder = ord;
        malij = mal;
    }

    public void process(RemoteUser user) throws Exception {
        // The table found by gameId must be a PrefTable, or the cast fails before any window
        // opens.
        PrefTable table = (PrefTable) user.getCardTable(gameId);
        table.showRazbojnikLastWindow(tradeOrder, malij);
    }

    public String toString() {

        String ret = "choose trump " + gameId;
        return ret;
    }
 }
