/*
 * Declares one callback that receives a PrefTable to update from.
 */
package com.aldetor.server.belot;

import com.aldetor.client.table.PrefTable;

public interface AbstractUserHand {

    public void updateGame(PrefTable game);
}
