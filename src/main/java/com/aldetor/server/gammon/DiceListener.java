/*
 * Callbacks for dice events: a roll of two values, a rollback, one value used or added, clearing,
 * and delivery of a list of dice.
 */
package com.aldetor.server.gammon;

import java.util.List;

public interface DiceListener {
    void diceRolled(int val1, int val2);
    void diceRolledBack();
    void diceUsed(int value);
    void dicesCleared();
    void diceAdded(int value);
    void diceGetted(List dices);
}
