/*
 * Lays out a player's hand in which each face card can be paired with a back picture, a
 * RubashkaCardPicture held in backCards beside the inherited hand vector. Every layout goes
 * through doArrange: it drops stray components, reorders hand by suit, then places cards by mode.
 * Mode 0 shows face cards in a row and hides the backs, mode 1 sets each face card down and right
 * of its matching back, and other modes keep the panel size and use the superclass layout.
 * arrangeCards wraps doArrange with one retry, and the enable, disable and block methods apply the
 * superclass behaviour and then repeat it on backCards.
 */
package com.aldetor.client.table.bura;

import com.aldetor.client.table.BackCardPicture;
import com.aldetor.client.table.CardPicture;
import com.aldetor.client.table.LockedCardPicture;
import com.aldetor.client.table.PlayerCardPicture;
import com.aldetor.client.table.PlayerCardsHand;
import com.aldetor.client.table.SortedCards;
import com.aldetor.server.Card;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class BuraCardsHand extends PlayerCardsHand
{
  /**
   * Horizontal gap in pixels between neighbouring cards in modes 0 and 1.
   */
  private static final int GAP = 10;
  
  private int mode = 0; // 0: face cards only, 1: face cards with their backs, other: default layout
  private Vector backCards = new Vector();
  /**
   * Set during the one retry in arrangeCards, so that a second failure is not retried again.
   */
  private boolean retryingArrange = false;
  
  public BuraCardsHand(boolean isSmallCards, int cardGap)
  {
    super(isSmallCards, cardGap);
  }
  
  public void setMode(int newMode)
  {
    mode = newMode;
    arrangeCards();
  }
  
  /**
   * Both getters hand out the live vectors, so changes made through them show up at the next
   * arrangement.
   */
  public Vector getHand(){return hand;}
  public Vector getBackHand(){return backCards;}

  /**
   * Removes all components that are neither in the hand nor among the back cards
   */
  protected void removeAllBadCards()
  {
    // Components are gathered first and removed afterwards, because removing inside the index loop
    // would shift later components and skip some.
    Vector bad = new Vector();
    
    for (int i = 0; i < getComponentCount(); i++)
    {
      Component c = getComponent(i);
      if (!hand.contains(c) && !backCards.contains(c)) bad.add(c);
    }
  
    for (int i = 0; i < bad.size(); i++)
    {
      Component c = (Component) bad.get(i);
      remove(c);
    }
    
    revalidate();
    repaint();
  }
  
  private void doArrange()
  {
    removeAllBadCards();
    
    int layer = 0;
    
    Dimension dimension = null;
    // SortedCards groups the hand into per-suit vectors, which are read back in a fixed suit order
    // to rebuild hand.
    SortedCards sorted = new SortedCards(hand);
    
    Vector sortedList = new Vector();
    for (int i = 0; i < sorted.suits.length; i++)
    {
      // suits 1 and 2 are shown in swapped order
      int suitIndex = i;
      // With four suits the visiting order is 0, 2, 1, 3.
      if (suitIndex == 1) suitIndex = 2;
      else if (suitIndex == 2) suitIndex = 1;
      
      if (sorted.suits[suitIndex].size() > 0)
      {
        for (Enumeration e = sorted.suits[suitIndex].elements(); e.hasMoreElements();)
        {
          // Each hand entry must be a LockedCardPicture here; any other type throws, and
          // arrangeCards catches it.
          LockedCardPicture card = (LockedCardPicture) e.nextElement();
          sortedList.add(card);
        }
      }
    }
    
    // The same Vector object is refilled, so a caller holding it through getHand sees the new
    // order.
    hand.clear();
    hand.addAll(sortedList);
    
    if (mode == 0)
    {
      // Width is one card per entry plus GAP between them: three cards of width 70 give 3*70 +
      // 2*10 = 230. Height adds 35 pixels to one card.
      dimension = new Dimension(getHandSize() * CardPicture.getCardWidth(isSmallCards) + (getHandSize() - 1) * GAP, 
                                35+CardPicture.getCardHeight(isSmallCards));
 
      for (int i = 0; i < hand.size(); i++)
      {
        BackCardPicture card = (BackCardPicture) hand.get(i);
        card.setLayer(layer++);
        setLayer(card, card.getLayer());

        if (! card.isVisible())
        {
          card.setVisible(true);
          add(card);
        }
        
        card.fixLocation((CardPicture.getCardWidth(isSmallCards) + GAP) * i, 0);
      }
      
      // In this mode the back pictures are hidden and taken off the panel, but they stay in
      // backCards for mode 1.
      for (int i = 0; i < backCards.size(); i++)
      {
        RubashkaCardPicture pic = (RubashkaCardPicture) backCards.get(i);
        pic.setVisible(false);
        remove(pic);
      }
    }
    else if (mode == 1)
    {
      // Each slot is 25 pixels wider than a card, to make room for the back picture that sticks
      // out to its left.
      dimension = new Dimension(getHandSize() * (25 + CardPicture.getCardWidth(isSmallCards)) + (getHandSize() - 1) * GAP, 
                                35 + CardPicture.getCardHeight(isSmallCards));

      for (int i = 0; i < hand.size(); i++)
      {
        BackCardPicture card = (BackCardPicture) hand.get(i);
        // Face card i gets the odd layer 2i+1 and its back the even layer 2i, so each face card
        // lies above its own back and each pair above the pair to its left; i = 1 gives layers 3
        // and 2.
        card.setLayer(i*2 + 1);
        
        if (!card.isVisible()) 
        {
          card.setVisible(true);
          add(card);
        }
        // A face card's x is the slot start plus 25 and its y is 35: with card width 70 and i = 1
        // that is (70+10+25)*1+25 = 130, and its back sits at x 105, y 0.
        card.fixLocation((CardPicture.getCardWidth(isSmallCards) + GAP + 25) * i + 25, 35);
        
        // the matching back card is placed under the face card, shifted up and left
        for (int j = 0; j < backCards.size(); j++)
        {
          RubashkaCardPicture pic = (RubashkaCardPicture) backCards.get(j);
          // Pairs are matched by Card equality, so every back whose card equals this face card is
          // placed in the same slot.
          if (((PlayerCardPicture) card).card.equals(pic.card))
          {
            pic.setLayer(2 * i);
            if (! pic.isVisible())
            {
              pic.setVisible(true);
              add(pic);
            }
            pic.fixLocation((CardPicture.getCardWidth(isSmallCards) + GAP + 25) * i, 0);
          }
        }
      }
    }
    else
    {
      // Any other mode keeps the current size and leaves placement to the superclass.
      dimension = new Dimension(getSize());
      super.arrangeCards();
    }
    
    // Preferred, maximum and minimum size are set to the same value, so layout managers give the
    // hand exactly the computed size.
    setPreferredSize(dimension);
    setMaximumSize(dimension);
    setMinimumSize(dimension);
    revalidate();
    
    repaint();
    // The parent container is refreshed only when the hand already has one.
    Container parent = getParent();
    if (parent != null)
    {
      parent.validate();
      parent.repaint();
    }
  }
  
  /**
   * An exception is retried once after 100 ms; one that recurs on the retry is only logged.
   */
  public void arrangeCards()
  {
    try
    {
      doArrange();
    }
    catch (Exception e)
    {
      System.err.println("Can't arrange cards");
      if (!retryingArrange)
      {
        retryingArrange = true;
        try
        {
          // The pause blocks the calling thread for 100 ms; an interruption only ends it early.
          try{Thread.sleep(100L);}
          catch (InterruptedException e1) {}
          // The retry runs with retryingArrange set, so if it fails as well it only prints the
          // message.
          arrangeCards();
        }
        finally
        {
          // Reset in finally so that a later failing call gets its own retry again.
          retryingArrange = false;
        }
      }
    }
  }
  
  public void arrangeCardsOneLine(int maxInRow)
  {
    arrangeCards();
  }
  
  public void arrangeCardsOneLine (int offset, int sdvig, int height, int buttonsSdvig, JPanel panel) 
  {
    arrangeCards();
  }
  
  public void arrangeWithoutSort()
  {
    super.arrangeWithoutSort();
  }
  
  public void addCard(Card card, CardPicture cp)
  {
    super.addCard(card, cp);
  }
  
  /**
   * Stores the face picture and its back as a pair without laying them out; arrangeCards must
   * follow, as it does in main.
   */
  public void addCard(Card card, CardPicture cp, CardPicture rubashka)
  {
    hand.add(cp);
    backCards.add(rubashka);
  }
  
  public void removeAllCards()
  {
    // After the superclass clears the hand, the back pictures are taken off the panel and the list
    // is emptied, then doArrange resizes for the empty hand.
    super.removeAllCards();
    
    for (Enumeration e = backCards.elements(); e.hasMoreElements();)
    {
      CardPicture card = (CardPicture) e.nextElement();
      remove(card);
    }
    backCards.clear();
    
    doArrange();
    
    validate();
    repaint();
  }
  
  public void removeAllFromHand()
  {
    super.removeAllFromHand();
    for (Enumeration e = backCards.elements(); e.hasMoreElements();)
    {
      CardPicture card = (CardPicture) e.nextElement();
      remove(card);
    }
    backCards.clear();
    doArrange();
    validate();
    repaint();
  }
  
  public void removeFromHand(Card card)
  {
    // Only RubashkaCardPicture entries whose card equals the removed one are considered; if
    // several match, the last one found is removed.
    super.removeFromHand(card);
    
    LockedCardPicture ret = null;
    for (int i = 0; i < backCards.size(); i++)
      if (backCards.elementAt(i) instanceof RubashkaCardPicture)
      {
        RubashkaCardPicture cardPicture = (RubashkaCardPicture) backCards.elementAt(i);
        if (cardPicture.card.equals(card)) ret = cardPicture;
      }
    if (ret != null)
    {
      backCards.remove(ret);
      remove(ret);
    }
  }
  
  protected void disableCards()
  {
    super.disableCards();
    for (Enumeration e = backCards.elements(); e.hasMoreElements();)
    {
      CardPicture card = (CardPicture) e.nextElement();
      card.setEnabled(false);
    }
  }
  
  protected void enableCards()
  {
    // Back pictures that are PlayerCardPicture instances are sent back to the hand before they are
    // enabled.
    super.enableCards();
    for (Enumeration e = backCards.elements(); e.hasMoreElements();)
    {
      CardPicture card = (CardPicture) e.nextElement();
      if (card instanceof PlayerCardPicture)
      {
        PlayerCardPicture pic = (PlayerCardPicture) card;
        pic.returnToHand();
      }
      card.setEnabled(true);
    }
  }
  
  public void setCardsEnabled(boolean enabled, boolean open)
  {
    // open selects the face cards, otherwise the back pictures; only that set changes its enabled
    // state.
    for (Enumeration e = open ? hand.elements() : backCards.elements(); e.hasMoreElements();)
    {
      CardPicture card = (CardPicture) e.nextElement();
      card.setEnabled(enabled);
    }
  }
  
  public void blockCards()
  {
    super.blockCards();
    
    // The static canThrow flag, shared by all PlayerCardPicture instances, is false while the
    // backs are returned and disabled, and is then set to true whatever it held before.
    PlayerCardPicture.canThrow = false;
    
    revalidate();
    repaint();
    
    for (Enumeration e = backCards.elements(); e.hasMoreElements();)
    {
      CardPicture card = (CardPicture) e.nextElement();
      if (card instanceof PlayerCardPicture)
      {
        PlayerCardPicture pic = (PlayerCardPicture) card;
        pic.returnToHand();
      }
      card.setEnabled(false);
    }    
    
    PlayerCardPicture.canThrow = true;
  }
  
  public void unblockCards()
  {
    super.unblockCards();
    for (Enumeration e = backCards.elements(); e.hasMoreElements();)
    {
      CardPicture card = (CardPicture) e.nextElement();
      if (card instanceof PlayerCardPicture)
      {
        PlayerCardPicture pic = (PlayerCardPicture) card;
        pic.returnToHand();
      }
      card.setEnabled(true);
    }    
  }
  
  public static void main(String[] args)
  {
    JFrame frame = new JFrame();
    frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    Container tableLevel = frame.getContentPane();
    tableLevel.setLayout(new BorderLayout());
    tableLevel.setBackground(Color.CYAN);

    BuraCardsHand hand = new BuraCardsHand(true, 16);
    hand.setMode(1);
    hand.addCard(null, 
                 new PlayerCardPicture(new Card(0, 0), null, hand, 1L, null),
                 new RubashkaCardPicture(new Card(0, 0), null, hand, 1L, null));
    hand.addCard(null, 
                 new PlayerCardPicture(new Card(1, 1), null, hand, 1L, null),
                 new RubashkaCardPicture(new Card(1, 1), null, hand, 1L, null));
    hand.addCard(null, 
                 new PlayerCardPicture(new Card(2, 2), null, hand, 1L, null),
                 new RubashkaCardPicture(new Card(2, 2), null, hand, 1L, null));
    
    hand.arrangeCards();
    tableLevel.add(hand);
    frame.setSize(400, 200);
    frame.setVisible(true);    
  }
}
