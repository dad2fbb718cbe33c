/*
 * Places table cards for Bura as a grid three slots wide, each slot holding a covered card and,
 * optionally, a card that beats it, in the layered panel inherited from DurakBattlePanel. addCard
 * records each picture in visibleTableCards and the matching Card in realTableCards, and a filled
 * slot is never overwritten.
 */
package com.aldetor.client.table.bura;

import com.aldetor.client.table.BackCardPicture;
import com.aldetor.client.table.CardPicture;
import com.aldetor.client.table.LockedCardPicture;
import com.aldetor.client.table.durak.DurakBattlePanel;
import com.aldetor.server.Card;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.JFrame;

public class BuraBattlePanel extends DurakBattlePanel
{
  protected static final int CARDS_IN_COL = 1;
  
  public BuraBattlePanel(boolean isSmallCards)
  {
    super(isSmallCards);
    
    // Height is one card plus 50 pixels, which leaves room for the 15-pixel shift of a beating
    // card.
    setSize(PANEL_WIDTH, CardPicture.getCardHeight(isSmallCards)+50);
    setPreferredSize(getSize());
  }
  
  public void addCard(Card card, int pos, boolean beats, boolean isOpen)
  { 
    if (card == null) return;
    // Maps pos to a slot: pos 4 gives column 1, row 1, and pos 2 gives column 2, row 0.
    int x = pos % 3;
    int y = pos / 3;
    // Index 0 holds covered cards and 1 holds beating cards; the index also serves as the layer,
    // so a beating card paints above the card it covers.
    int index = beats ? 1 : 0;
    
    // A slot that is already filled is left as it is, and only the repaint runs.
    if (visibleTableCards[index][y][x] == null)
    {
      BackCardPicture pic = null;
      
      // An open card shows its face as a LockedCardPicture; a closed one gets a plain back.
      if (isOpen) pic = new LockedCardPicture(card);
      else pic = BackCardPicture.create();

      visibleTableCards[index][y][x] = pic;
      
      realTableCards[index][y][x] = card;
      
      int px = (int) CARD_LOCATIONS[y][x].getX();
      int py = (int) CARD_LOCATIONS[y][x].getY();
      // a beating card lies shifted over the card it beats
      if (beats)
      {
        px += 15;
        py += 15;
      }
      pic.setLocation(px, py);
      setLayer(pic, index);
      add(pic);

      pic.setVisible(true);
    }
    
    repaint();
  }

  public static void main(String[] args)
  {
    JFrame frame = new JFrame();
    Container contentPane = frame.getContentPane();
    contentPane.setLayout(new BorderLayout());

    BuraBattlePanel pan = new BuraBattlePanel(true);
    
    pan.addCard(new Card(0, 3), 0, false);
    pan.addCard(new Card(6, 3), 0, true);
    pan.addCard(new Card(4, 2), 1, false);
    pan.addCard(new Card(5, 2), 1, true);
    pan.addCard(new Card(1, 0), 2, false);
    
    contentPane.add(pan);
    frame.pack();
    frame.setVisible(true);
  }
}
