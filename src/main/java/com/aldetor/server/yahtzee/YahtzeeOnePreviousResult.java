/*
 * Holder, with final fields, for one throw outcome: the dice left on the table, the user who threw
 * and how many throws had been made. The saving state passes it on to the next wait-for-throw
 * state.
 */
package com.aldetor.server.yahtzee;

import com.aldetor.server.GameUser;

public class YahtzeeOnePreviousResult {

    private final YahtzeeZaar[] onTableDices;
    private final GameUser gameUser;
    private final int thrownTimes;

    public YahtzeeOnePreviousResult(YahtzeeZaar[] onTableDices, GameUser gameUser, int thrownTimes) {
        this.onTableDices = onTableDices;
        this.gameUser = gameUser;
        this.thrownTimes = thrownTimes;
    }

    public GameUser getGameUser() {
        return gameUser;
    }

    public YahtzeeZaar[] getOnTableDices() {
        return onTableDices;
    }

    public int getThrownTimes() {
        return thrownTimes;
    }

}
