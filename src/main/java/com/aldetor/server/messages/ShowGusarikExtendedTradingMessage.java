/*
 * Sends a trading order and a raw Vector of parties to a client, where process hands both to the
 * preference table's extended Gusarik trade window.
 */
package com.aldetor.server.messages;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.PrefTable;
import com.aldetor.server.pref.NumberOrder;

import java.util.Vector;

public class ShowGusarikExtendedTradingMessage implements ClientMessage {

    long gameId = -1;
    NumberOrder tradingOrder = null;
    Vector parties = null;
    public ShowGusarikExtendedTradingMessage(long g, NumberOrder ord, Vector v) {
        gameId = g;
        tradingOrder = ord;
        parties = v;
    }

    public void process(RemoteUser user) throws Exception {
        // Fails with ClassCastException if gameId resolves to a table other than a PrefTable;
        // parties is passed on exactly as received, including null.
        PrefTable table = (PrefTable) user.getCardTable(gameId);
       table.showGusarikExtendedTradeWindow(tradingOrder, parties);        
    }

    public String toString() {

        String ret = "trading " + gameId;
        return ret;
    }
 }
