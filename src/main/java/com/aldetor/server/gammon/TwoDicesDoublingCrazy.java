/*
 * Variant of the doubling dice in which playing out all four dice of a double grants four more
 * dice one pip higher, up to 6. It also implements getLeft and setLeft, which replace both the
 * roll and the unused dice, and adds a diceGetted report after a rollback on a double.
 */
package com.aldetor.server.gammon;

import java.util.ArrayList;

public class TwoDicesDoublingCrazy extends TwoDicesDoubling {
    public final void use(int number) {
        int n = number;
        while (n < 7) {
            if (currentState.remove(new Integer(n)))
                break;
            n++;
        }
        for (int i = 0; i < listeners.size(); i++) {
            DiceListener diceListener = (DiceListener) listeners.get(i);
            diceListener.diceUsed(number);
        }
        if (isDoubled()) {
            if (currentState.isEmpty()) {
                // Checks the requested number, not the removed value: after a 3-3 roll, using 3
                // four times empties the list and four 4s are added; after a 6-6 roll nothing is
                // added.
                if (number != 6) {
                    for (int i = 0; i < 4; i++)
                        currentState.add(new Integer(number + 1));
                    for (int i = 0; i < listeners.size(); i++) {
                        DiceListener diceListener = (DiceListener) listeners.get(i);
                        diceListener.diceAdded(number + 1);
                    }
                }
            }
        }
    }

    public void getLeft(TwoDices pDice) {
        currentState.clear();
        // The cast requires the other dice's unused list to be an ArrayList; these values become
        // the new roll, so a later rollback returns to them.
        currentState.addAll((ArrayList) pDice.getUnusedDices());
        initialState.clear();
        initialState.addAll(currentState);
        isDoubled = pDice.isDoubled();
        for (int i = 0; i < listeners.size(); i++) {
            DiceListener diceListener = (DiceListener) listeners.get(i);
            diceListener.diceGetted(currentState);
        }
    }

    public void setLeft(int value, int count) {
        currentState.clear();
        for (int i = 0; i < count; i++) {
            currentState.add(new Integer(value));
        }
        initialState.clear();
        initialState.addAll(currentState);
        // No listener is told of this change.
        isDoubled = true;
    }

    public void rollbackUsages() {
        currentState.clear();
        currentState.addAll(initialState);
        for (int i = 0; i < listeners.size(); i++) {
            DiceListener diceListener = (DiceListener) listeners.get(i);
            diceListener.diceRolledBack();
        }
        if (isDoubled()) {
            for (int i = 0; i < listeners.size(); i++) {
                DiceListener diceListener = (DiceListener) listeners.get(i);
                diceListener.diceGetted(currentState);
            }
        }
    }
}
