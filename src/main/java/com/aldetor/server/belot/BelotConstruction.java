/*
 * Defines a declared belot combination that can be sorted, serialized, saved as XML and shown as a
 * Swing label. It carries priority, type and height comparisons, trump checks, validity flags and
 * point values.
 */
package com.aldetor.server.belot;

import com.aldetor.server.Card;
import com.aldetor.server.gamesave.XMLSaveable;
import com.aldetor.server.pref.Trump;

import java.io.Serializable;
import java.util.TreeSet;

import javax.swing.JComponent;

/**
 * Extends the raw Comparable, so compareTo receives an Object and each implementation must cast
 * it.
 */
public interface BelotConstruction extends Comparable, Serializable, XMLSaveable
{
   public int getPriority();

   public boolean isRamki(int ram);

   public boolean isSameType(BelotConstruction construction);

   public int getType();

   public String getConstructionName();

   public String getConstructionNameHeight();

   public boolean isHigherByTrump(Trump trump, BelotConstruction construction);

   public boolean isTrump(Trump trump);

   public void setValid();

   /**
    * Adds this combination's cards to the given set.
    */
   public void addCards(TreeSet set);

   public boolean isSelectable();

   public boolean hasCard(Card card);

   /**
    * Points may depend on whether the tricks were won, on bazar belot and on a BK trump.
    */
   public int getPoints(boolean tricksWon, boolean isBazarBelot, boolean isBK);

   public boolean wasCalled();

   public boolean isValid();

   public void setWinnerValid();

   public boolean isValidAction();

   public int compareHeight(BelotConstruction selected);

   public boolean isBetterOrSame(BelotConstruction highestSoFar);

   public int getRankWithoutHeight();

   public boolean isSameHeight(BelotConstruction selected);

   public boolean isBella();

   public JComponent getFullLabel();

   public JComponent getLabel();

   public boolean isShowable();
}
