/*
 * Operations the Yahtzee states need from the party: the current player, the dice on the table,
 * forwarding of save, die-move and rethrow actions, and returnState.
 */
package com.aldetor.server.yahtzee;

import com.aldetor.server.pref.GameParty;

public interface YahtzeeParty extends GameParty {

    YahtzeeGameUser getAdding();
    YahtzeeZaar[] getDicesOnTable();

    void saveUserCombination(YahtzeeGameUser user, YahtzeeCombination combination) throws Exception;

    void diceMoved(YahtzeeGameUser user, int diceId) throws Exception;

    void throwDicesAgain(YahtzeeGameUser gameUser) throws Exception;

    void returnState(YahtzeeGameState state);

}
