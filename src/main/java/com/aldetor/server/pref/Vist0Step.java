/*
 * A VistStep that is never last and never a pass, and carries the order, long flag, prikupnoj
 * data, game id and state unchanged into the Pas1Step or Vist1Step it creates.
 */
package com.aldetor.server.pref;

import com.aldetor.client.convention.PrefConvention;

public class Vist0Step implements VistStep{
    boolean dlinnij = false;
    NumberOrder order = null;
    boolean isPrikupnoj = false;
    PrefGameUser prik = null;
    long gameId = -1;
    AnsweringState state = null;

    Vist0Step(boolean isLong, NumberOrder numberOrder, boolean prikupnojFlag,
                  PrefGameUser prikupnPlayer, long gameIdValue, AnsweringState
                  answeringState) {
        this.order = numberOrder;
        this.dlinnij = isLong;
        this.isPrikupnoj = prikupnojFlag;
        this.prik = prikupnPlayer;
        this.gameId = gameIdValue;
        this.state = answeringState;
    }

    public boolean isNextPolvista() {
        // Under a gusarik convention, a 6 or 7 order gives true and an 8 to 10 order gives false;
        // any other convention or order also gives false.
        if (PrefConvention.isAnyGusarikGame(state.game.getConvention())) {
            if (order.is6or7())
                return true;
            else if (order.is8or9or10())
                return false;
        }
        return false;
    }

    public boolean isLast() {
        return false;
    }

    public VistStep getPasStep() {
        return new Pas1Step(dlinnij, order, isPrikupnoj, prik, gameId, state);
    }

    public VistStep getVistStep() {
        return new Vist1Step(dlinnij, order, isPrikupnoj, prik, gameId, state);
    }

    public VistStep getPolvistaStep() {
        // isNextPolvista is true only under a gusarik convention, so calling this only when it is
        // true avoids the exception.
        if (PrefConvention.isAnyGusarikGame(state.game.getConvention()))
            return new Polvista2Step(isPrikupnoj, prik, gameId, state);
        throw new IllegalArgumentException();
    }

    public boolean isNormalStep() {
        return true;
    }

    public boolean isPas() {
        return  false;
    }

}
