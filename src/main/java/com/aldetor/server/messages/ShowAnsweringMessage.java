/*
 * Makes a client's preference table show the answering window for a given order and name, then
 * marks the receiving user with setUserAdd.
 */
package com.aldetor.server.messages;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.PrefTable;
import com.aldetor.server.pref.Order;

public class ShowAnsweringMessage implements ClientMessage {

    long gameId = -1;
    boolean polvista = false;
    String name = null;
    Order order = null;
    public ShowAnsweringMessage(long g, boolean polv, String na, Order ord) {
        gameId = g;
        polvista = polv;
        name = na;
        order = ord;
    }

    public void process(RemoteUser user) throws Exception {
        PrefTable table = (PrefTable) user.getCardTable(gameId);
        // The window takes polvista, order, name, which differs from the constructor's order of
        // polv, na, ord; keep this in mind when changing either signature.
        table.showAnsweringWindow(polvista, order, name);
        table.setUserAdd(user.getId(), true);        
    }

    public String toString() {

        String ret = "answering " + gameId;
        return ret;
    }
 }
