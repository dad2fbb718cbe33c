/*
 * Tells a client to open the final trade window with trump choice for one preference table,
 * carrying the order, the flags and the coefficient that shape it. On process the table is looked
 * up by game id, cast to PrefTable and given every stored value unchanged.
 */
package com.aldetor.server.messages;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.PrefTable;
import com.aldetor.server.pref.Order;

public class SetLastTradeMessage implements ClientMessage {

    long gameId = -1;
    Order tradeOrder = null;
    boolean bez3x = false;
    boolean mizerBP = false;
    boolean mizer12 = false;
    boolean sochi = false;
    boolean playerMizer = false;
    int raspasCoefficient = -1;
    public SetLastTradeMessage(long g, Order ord, boolean boo, boolean mizBP, boolean miz12, boolean soch, boolean playerMiz, int raspasCoefficient) {
        gameId = g;
        tradeOrder = ord;
        bez3x = boo;
        mizerBP = mizBP;
        mizer12 = miz12;
        sochi = soch;
        playerMizer = playerMiz;
        this.raspasCoefficient = raspasCoefficient;
    }

    public void process(RemoteUser user) throws Exception {
        // The cast throws ClassCastException if the id maps to a table that is not a PrefTable,
        // before any window opens.
        PrefTable table = (PrefTable) user.getCardTable(gameId);
                table.showTradeWithTrumpWindow(tradeOrder, bez3x, mizerBP, mizer12, sochi, playerMizer, raspasCoefficient);       
    }

    public String toString() {

        String ret = "choose trump " + gameId;
        return ret;
    }
 }
