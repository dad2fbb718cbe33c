/*
 * Hands a preference table its tricks, first player and the from and left values, then has it
 * rearrange its cards.
 */
package com.aldetor.server.messages;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.PrefTable;
import com.aldetor.server.Logger;

import java.util.Vector;

public class ClearPrefTableMessage implements ClientMessage {

    long gameId = -1;
    Vector tricks = null;
    long first = 0;
    int left = -1;
    int from = -1;

    /**
     * The constructor takes from before left, matching the order setTricks uses rather than the
     * field order.
     */
    public ClearPrefTableMessage(long g, Vector v, long f, int fro, int lef) {
        gameId = g;
        tricks = v;
        first = f;
        left = lef;
        from = fro;
    }

    public void process(RemoteUser user) throws Exception {
        Logger.log(Logger.CLIENT, "clear pref table - " + user.getNick());
        // The table is cast to PrefTable, so any other table type throws a ClassCastException.
        PrefTable table = (PrefTable) user.getCardTable(gameId);

        table.setTricks(tricks, first, from, left);
        table.arrangeCards();
    }

    public String toString() {
        String ret = "useAll pref table " + gameId;
        return ret;
    }

}
