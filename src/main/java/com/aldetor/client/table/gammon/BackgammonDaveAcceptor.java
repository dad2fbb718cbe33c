/*
 * Callback that receives a dave attempt as a GammonDaveInt.
 */
package com.aldetor.client.table.gammon;

public interface BackgammonDaveAcceptor {
    void triedDave(GammonDaveInt dave);
}
