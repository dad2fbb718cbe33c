package com.aldetor.server.belot;

import com.aldetor.server.Card;
import com.aldetor.server.gamesave.XMLSaveable;
import com.aldetor.server.pref.Trump;

import java.io.Serializable;
import java.util.TreeSet;

import javax.swing.JComponent;

/**
 * A combination held in a belot hand; implementations are comparable and must serialize both to
 * Java and to XML.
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

   public void addCards(TreeSet set);

   public boolean isSelectable();

   public boolean hasCard(Card card);

   /**
    * Points depend on the play mode, on whether an eight was involved, and on doubling.
    */
   public int getPoints(boolean isBegovoi, boolean was8, boolean isDoublePoints);

   public boolean wasCalled();

   public boolean isValid();

   public void setWinnerValid();

   public boolean isValidAction();

   public int compareHeight(BelotConstruction numberConstruction);

   public boolean isBetterOrSame(BelotConstruction menee);

   public int getRankWithoutHeight();

   public boolean isSameHeight(BelotConstruction maxConstruction);

   public boolean isBella();

   public JComponent getFullLabel();

   public JComponent getLabel();

   public boolean isShowable();
}
