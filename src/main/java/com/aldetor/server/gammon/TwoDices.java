/*
 * Interface for a pair of dice that keeps the rolled values apart from those still unused. Single
 * uses can be undone, all uses can be rolled back together, or every die can be cleared, and
 * DiceListener objects are notified of these changes.
 */
package com.aldetor.server.gammon;

import java.io.Serializable;
import java.util.List;

public interface TwoDices extends Serializable, Cloneable {
    public void roll();

    public void roll(int firstDice, int secondDice);

    public void getLeft(TwoDices pDice);

    public void setLeft(int first, int count);

    public void use(int number);

    public void unUse(int number);

    public void rollbackUsages();

    public List getDices();

    public List getUsedDices();

    public List getUnusedDices();

    public void addDiceListener(DiceListener pListener);

    public List getDiceListeners();

    public void useAll();

    public boolean equals(int firstDice, int secondDice);

    public boolean isDoubled();

    public Object clone();
}
