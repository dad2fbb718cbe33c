/*
 * Shows the cards on a Durak table as a layered grid of two rows by three columns, giving six
 * positions numbered row by row (pos = y * 3 + x). Each position holds an attacking card on layer
 * 0 and an optional beating card on layer 1, drawn SHIFT px right and down so it overlaps the
 * attack. Pictures and Card values sit in parallel arrays indexed [layer][y][x], which addCard,
 * removeCard and clearCards keep in step. getCardNumber maps a mouse point back to a position for
 * the highlight methods.
 */
package com.aldetor.client.table.durak;

import com.aldetor.client.table.BackCardPicture;
import com.aldetor.client.table.CardPicture;
import com.aldetor.client.table.LockedCardPicture;
import com.aldetor.server.Card;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Point;

import javax.swing.JFrame;
import javax.swing.JLayeredPane;

public class DurakBattlePanel extends JLayeredPane {
 private static final int BORDER = 18;
 protected static final int SHIFT = 15;

 protected static final int CARDS_IN_ROW = 3;
 protected static final int CARDS_IN_COL = 2;

 protected final int PANEL_WIDTH;
 private final int PANEL_HEIGHT;

 /**
  * Top-left corner of each attack card, indexed [y][x]; beating cards are placed relative to these
  * points.
  */
 protected final Point[][] CARD_LOCATIONS = new Point[CARDS_IN_COL][CARDS_IN_ROW];

 protected BackCardPicture[][][] visibleTableCards = new BackCardPicture[2][CARDS_IN_COL][CARDS_IN_ROW]; // [attack/beats][y][x]
 /**
  * Card values mirroring visibleTableCards slot for slot; hasCard and getCardAt read this array,
  * not the pictures.
  */
 protected Card[][][] realTableCards = new Card[2][CARDS_IN_COL][CARDS_IN_ROW];

 protected final boolean isSmallCards;

 public DurakBattlePanel(boolean isSmallCards) {
	 super();

	 // Each column takes one card width plus a BORDER gap, with one extra BORDER at the far edge;
	 // for a card width of 70 this gives 18 + 3 * (18 + 70) = 282.
	 PANEL_WIDTH = BORDER + CARDS_IN_ROW * (BORDER + CardPicture.getCardWidth(isSmallCards));
	 PANEL_HEIGHT = BORDER + CARDS_IN_COL * (BORDER + CardPicture.getCardHeight(isSmallCards));

	 for (int x = 0; x < CARDS_IN_ROW; x++) {
		 for (int y = 0; y < CARDS_IN_COL; y++) {
			 int px = BORDER + x * (BORDER + CardPicture.getCardWidth(isSmallCards));
			 int py = BORDER + y * (BORDER + CardPicture.getCardHeight(isSmallCards));

			 CARD_LOCATIONS[y][x] = new Point(px, py);
		 }
	 }

	 this.isSmallCards = isSmallCards;

	 setSize(PANEL_WIDTH, PANEL_HEIGHT);
	 setPreferredSize(getSize());
 }

 /**
  * Hit test against the attack-card rectangles with inclusive edges; the 18 px gaps mean at most
  * one rectangle can match. Returns row * 3 + column, or -1 outside every rectangle, including the
  * strip of a beating card that sticks out past its attack card.
  */
 public int getCardNumber(int x, int y) {
	 for (int i = 0; i < CARDS_IN_COL; i++) {
		 for (int j = 0; j < CARDS_IN_ROW; j++) {
			 Point leftTop = CARD_LOCATIONS[i][j];

			 if ((leftTop.getX() <= x) && (leftTop.getY() <= y) && (leftTop.getX() + CardPicture.getCardWidth(isSmallCards) >= x) && (leftTop.getY() + CardPicture.getCardHeight(isSmallCards) >= y)) {
				 return i * CARDS_IN_ROW + j;
			 }
		 }
	 }

	 return -1;
 }

 public void clearHilite() {
	 // 6 is CARDS_IN_ROW * CARDS_IN_COL, so the highlight is turned off at every position.
	 for (int i = 0; i < 6; i++) {
		 setCardHilited(i, false);
	 }
 }

 /**
  * Leaves exactly one position highlighted; hiliteCardAtPositionNoClear adds to the current
  * highlights instead.
  */
 public void hiliteCardAtPosition(int pos) {
	 clearHilite();

	 setCardHilited(pos, true);

	 repaint(); // if new cards to hilite
 }

 public void hiliteCardAtPositionNoClear(int pos) {
	 setCardHilited(pos, true);

	 repaint(); // if new cards to hilite
 }


 /**
  * Only attack cards (layer 0) that are LockedCardPicture instances can be highlighted, and an
  * empty slot is ignored. pos must be 0 to 5: the -1 from getCardNumber gives x = -1 and an
  * out-of-bounds index.
  */
 private void setCardHilited(int pos, boolean is) {
	 int x = pos % CARDS_IN_ROW;
	 int y = pos / CARDS_IN_ROW;

	 BackCardPicture pic = visibleTableCards[0][y][x];

	 if (pic != null && (pic instanceof LockedCardPicture)) {
		 LockedCardPicture picture = (LockedCardPicture)pic;
		 picture.setInverted(is);
	 }
 }

 public boolean hasCard(int pos, boolean beats) {
	 int x = pos % CARDS_IN_ROW;
	 int y = pos / CARDS_IN_ROW;
	 int index = (beats ? 1 : 0);

	 return realTableCards[index][y][x] != null;
 }

 public Card getCardAt(int pos, boolean beats) {
	 if (!hasCard(pos, beats)) return null;

	 int x = pos % CARDS_IN_ROW;
	 int y = pos / CARDS_IN_ROW;
	 int index = (beats ? 1 : 0);

	 return realTableCards[index][y][x];
 }

 /**
  * A null card returns at once; if the slot already holds a picture, the call only repaints and
  * the new card is not stored.
  */
 public void addCard(Card c, int pos, boolean beats) {
	 if (c == null)
		 return;

	 int x = pos % CARDS_IN_ROW;
	 int y = pos / CARDS_IN_ROW;
	 int index = (beats ? 1 : 0);

	 if (visibleTableCards[index][y][x] == null) { // check old card is gone
		 LockedCardPicture pic = null;
		 pic = new LockedCardPicture(c);

		 visibleTableCards[index][y][x] = pic;
		 realTableCards[index][y][x] = c;

		 int px = (int)CARD_LOCATIONS[y][x].getX();
		 int py = (int)CARD_LOCATIONS[y][x].getY();

		 // The beating card is moved SHIFT px right and down so the attack card under it stays
		 // partly visible.
		 if (beats) {
			 px += SHIFT;
			 py += SHIFT;
		 }

		 pic.setLocation(px, py);

		 // The layer is set before add so the beating card, on layer 1, paints above its attack
		 // card on layer 0.
		 setLayer(pic, index);

		 add(pic);

		 pic.setVisible(true);
	 }

	 repaint(); // new card(s) added
 }

 public void removeCard(int pos, boolean beats) { // remove ONLY from position = pos, NOT from stack
	 int x = pos % CARDS_IN_ROW;
	 int y = pos / CARDS_IN_ROW;
	 int index = (beats ? 1 : 0);

	 if (visibleTableCards[index][y][x] != null) {
		 BackCardPicture pic = visibleTableCards[index][y][x];

		 visibleTableCards[index][y][x] = null;
		 realTableCards[index][y][x] = null;

		 pic.setVisible(false);

		 remove(pic);
	 }

	 repaint(); // remove one card
 }

 public void clearCards() {
	 // removeAll drops every child component, so the removeCard calls below only have to clear the
	 // arrays; the loop visits all 2 * 6 slots.
	 removeAll();

	 for (int k = 0; k < 2; k++)
		 for (int x = 0; x < CARDS_IN_ROW; x++) {
			 for (int y = 0; y < CARDS_IN_COL; y++) {
				 int pos = y * CARDS_IN_ROW + x;
				 boolean beats = (k != 0);
				 removeCard(pos, beats);

				 visibleTableCards[k][y][x] = null;
				 realTableCards[k][y][x] = null;
			 }
		 }

 }

 public void paint(Graphics g) {
	 super.paint(g);
	 paintChildren(g);
 }

 /**
  * Standalone demo that fills positions 0 to 4 with attack cards and covers positions 0 and 1 with
  * beating cards.
  */
 public static void main(String[] args) {
	 JFrame f = new JFrame();
	 Container c = f.getContentPane();
	 c.setLayout(new BorderLayout());
	 DurakBattlePanel pan = new DurakBattlePanel(false);
	 pan.addCard(new Card(0, 3), 0, false);
	 pan.addCard(new Card(6, 3), 0, true);
	 pan.addCard(new Card(4, 2), 1, false);
	 pan.addCard(new Card(5, 2), 1, true);
	 pan.addCard(new Card(1, 0), 2, false);
	 pan.addCard(new Card(3, 1), 3, false);
	 pan.addCard(new Card(2, 1), 4, false);

	 c.add(pan);
	 f.pack();
	 f.setVisible(true);
 }
}
