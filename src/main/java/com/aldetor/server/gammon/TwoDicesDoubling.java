/*
 * Keeps a roll in initialState and the dice still to be played in currentState. A roll fills both,
 * with two values or four equal ones on a double; use and unUse change only currentState, and
 * rollbackUsages copies initialState back. Every change except unUse is reported to the registered
 * DiceListener objects in registration order, and random rolls come from one shared SecureRandom.
 */
package com.aldetor.server.gammon;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class TwoDicesDoubling implements TwoDices {
    public List listeners = new ArrayList();
    public static final Random RANDOM = new SecureRandom();
    public boolean isDoubled;
    public ArrayList initialState = new ArrayList(4);
    public ArrayList currentState = new ArrayList(4);

    public static int getDice() {
        // nextInt(6) + 1 gives values from 1 to 6 inclusive.
        return RANDOM.nextInt(6) + 1;
    }

    public static int getDice(int number) {
        return number;
    }

    public final void roll() {
        doRoll(RANDOM.nextInt(6) + 1, RANDOM.nextInt(6) + 1);
    }

    public final void roll(int firstDice, int secondDice) {
        doRoll(firstDice, secondDice);
    }

    public final boolean equals(int first, int second) {
        if (!isDoubled()) {
            int iF = initialState.indexOf(new Integer(first));
            int iS = initialState.indexOf(new Integer(second));
            // Without a double, both values must be present at different positions: with dice 2
            // and 5, (5, 2) is true, while (2, 2) finds the same index and is false.
            return !(iF == iS || iF == -1 || iS == -1);
        } else {
            if (first != second)
                return false;
            // With a double, both values must be equal and match the doubled value.
            return initialState.contains(new Integer(first));
        }
    }

    private void doRoll(int first, int second) {
        initialState.clear();
        currentState.clear();
        if (first != second) {
            initialState.add(new Integer(first));
            initialState.add(new Integer(second));
            isDoubled = false;
        } else {
            // A double yields four equal dice, so a roll of 3 and 3 gives 3, 3, 3, 3.
            for (int i = 0; i < 4; i++)
                initialState.add(new Integer(first));
            isDoubled = true;
        }
        currentState.addAll(initialState);
        for (int i = 0; i < listeners.size(); i++) {
            DiceListener diceListener = (DiceListener) listeners.get(i);
            diceListener.diceRolled(first, second);
        }
    }

    public void use(int number) {
        int n = number;
        // Removes one die equal to number or, failing that, the smallest larger value up to 6:
        // with dice 2 and 5, use(3) removes the 5, and if none is found nothing is removed.
        while (n < 7) {
            if (currentState.remove(new Integer(n)))
                break;
            n++;
        }
        // Listeners receive the requested number, not the value actually removed, and are told
        // even when nothing was removed.
        for (int i = 0; i < listeners.size(); i++) {
            DiceListener diceListener = (DiceListener) listeners.get(i);
            diceListener.diceUsed(number);
        }
    }

    public final void unUse(int number) {
        // Adds the value back without checking that it was used and without telling the listeners.
        currentState.add(new Integer(number));
    }

    public void getLeft(TwoDices pDice) {
    }

    public void setLeft(int value, int count) {
    }

    public void rollbackUsages() {
        currentState.clear();
        currentState.addAll(initialState);
        for (int i = 0; i < listeners.size(); i++) {
            DiceListener diceListener = (DiceListener) listeners.get(i);
            diceListener.diceRolledBack();
        }
    }

    public final List getUsedDices() {
        List ret = new ArrayList(initialState);
        // Each unused die removes one equal value, so with doubles partly used the result lists
        // the dice already used.
        for (int i = 0; i < currentState.size(); i++)
            ret.remove(currentState.get(i));
        return ret;
    }

    public final List getUnusedDices() {
        // Returns the live list, so any change made by the caller alters the unused dice directly.
        return currentState;
    }

    public final void addDiceListener(DiceListener pListener) {
        listeners.add(pListener);
    }

    public List getDiceListeners() {
        return listeners;
    }

    public final boolean isDoubled() {
        return isDoubled;
    }

    public final List getDices() {
        return initialState;
    }

    public final void useAll() {
        currentState.clear();
        for (int i = 0; i < listeners.size(); i++) {
            DiceListener diceListener = (DiceListener) listeners.get(i);
            diceListener.dicesCleared();
        }
    }

    public final Object clone() {
        TwoDicesDoubling o = null;
        try {
            o = (TwoDicesDoubling) super.clone();
            o.initialState = (ArrayList) initialState.clone();
            o.currentState = (ArrayList) currentState.clone();
            // The copy gets its own lists and no listeners, so changes to it are not reported to
            // the original's listeners.
            o.listeners = new ArrayList();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }
}
