/*
 * Draws won tricks in miniature on an absolutely positioned grid of 46-pixel cells. Static code
 * loads, once per class, a small image for each suit and value plus a card back. addTrick builds a
 * layered pane holding the first card and, overlapping it, either the second card or the back. It
 * places that pane in the cell that getLocation finds for the slot index. The smallTricks array
 * records which slots are filled, so hasTrickAt and clearPanel can check and remove them.
 */
package com.aldetor.client.table.bura;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.server.Card;
import com.aldetor.server.bura.BuraSmallTrick;

import java.awt.Image;
import java.awt.Point;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class BuraSmallTricksPanel extends JPanel {
	private static final int CELL_WIDTH = 46;
	private static final int CELL_HEIGHT = 46;
	private static final int CARD_WIDTH = 30;
	private static final int CARD_HEIGHT = 42;
	private static final int GAP = 2;
	/**
	 * Maps slot indices 0 to 17 to grid cells, with the outer index as the row and the inner index
	 * as the column. Row 2 holds slots 0 to 9, spreading outward from the middle. For example,
	 * slot 0 sits at row 2, column 5.
	 */
	private static final int[][] positions = new int[][] { { 14, 15, 16, 17 }, { 10, 11, 12, 13 },
			{ 9, 8, 7, 5, 3, 0, 1, 2, 4, 6 } };

	/**
	 * Indexed as [suit][value], with suit 0 to 3 and value 0 to 8 to match the name arrays below.
	 * Card.suit and Card.value must lie in these ranges, or addTrick throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static final Image[][] smallCards = new Image[4][9];
	private static final Image back;

	static {
		String[] suits = new String[] { "pk", "tr", "bb", "ch" };
		String[] values = new String[] { "6", "7", "8", "9", "10", "J", "Q", "K", "A" };

		// The images come from the card look in effect when the class is first loaded. A later
		// change of look does not reload them.
		String path = RemoteUser.getCardLook().getPath();
		back = PropertyUtils.getImage("sys/Cards/" + path + "_small/rub.gif");

		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 9; j++) {
				smallCards[i][j] = PropertyUtils.getImage("sys/Cards/" + path + "_small/" + suits[i] + "_" + values[j]
						+ ".gif");
			}
		}
	}

	private final boolean inverted;
	private final JLayeredPane[] smallTricks;

	public BuraSmallTricksPanel(boolean inverted) {
		this.inverted = inverted;
		smallTricks = new JLayeredPane[18];
		setLayout(null);
		setOpaque(false);
		// The panel is 14 cells wide and 3 rows high, which is wider than the 10-slot row needs.
		setSize(CELL_WIDTH * 14, CELL_HEIGHT * 3);
		setPreferredSize(getSize());
	}

	public void addTrick(BuraSmallTrick trick, int position) {
		JLayeredPane p = new JLayeredPane();
		p.setBorder(new EmptyBorder(0, 0, 0, 0));

		Card c = trick.getFirst();
		// The first card goes on layer 0 at x 0. The second goes on layer 1 at x 10, so it covers
		// most of the first.
		JLabel l = new JLabel(new ImageIcon(smallCards[c.suit][c.value]));
		p.setLayer(l, 0);
		l.setBorder(new EmptyBorder(0, 0, 0, 0));
		l.setLocation(0, 0);
		l.setSize(CARD_WIDTH, CARD_HEIGHT);
		p.add(l);

		JLabel l1;
		// A trick that is not open shows the card back instead of its second card.
		if (trick.isOpen()) {
			Card c1 = trick.getSecond();
			l1 = new JLabel(new ImageIcon(smallCards[c1.suit][c1.value]));
		} else {
			l1 = new JLabel(new ImageIcon(back));
		}

		p.setLayer(l1, 1);
		l1.setBorder(new EmptyBorder(0, 0, 0, 0));
		l1.setLocation(10, 0);
		l1.setSize(CARD_WIDTH, CARD_HEIGHT);
		p.add(l1);

		p.setSize(CELL_WIDTH, CELL_HEIGHT);
		Point loc = getLocation(position);
		// A 2-pixel gap offsets the pane inside its cell. For example, slot 0 lands at (232, 94)
		// on a normal panel.
		loc.setLocation(loc.getX() + GAP, loc.getY() + GAP);
		p.setLocation(loc);

		smallTricks[position] = p;
		add(p);
	}

	/**
	 * Removes every stored pane and clears its slot. No revalidate or repaint is called here.
	 */
	public void clearPanel() {
		for (int i = 0; i < smallTricks.length; i++) {
			if (smallTricks[i] != null) {
				remove(smallTricks[i]);
				smallTricks[i] = null;
			}
		}
	}

	public boolean hasTrickAt(int pos) {
		return smallTricks[pos] != null;
	}

	/**
	 * Searches positions linearly for the slot. When inverted is set, the rows are flipped so that
	 * row 0 is drawn at the bottom. For example, slot 14 (row 0, column 0) gives (0, 0), or (0,
	 * 92) when inverted.
	 */
	private Point getLocation(int index) {
		for (int i = 0; i < positions.length; i++) {
			for (int j = 0; j < positions[i].length; j++) {
				if (positions[i][j] == index) {
					int x = j * CELL_WIDTH;
					int y = inverted ? (positions.length - i - 1) * CELL_HEIGHT : i * CELL_HEIGHT;
					return new Point(x, y);
				}
			}
		}
		// Any slot missing from the table falls back to the top-left cell.
		return new Point(0, 0);
	}

	/**
	 * Demo that fills all 18 slots on a normal panel and on an inverted panel, with the boolean
	 * flag alternating by i % 2.
	 */
	public static void main(String[] args) {
		JFrame f = new JFrame();
		f.getContentPane().setLayout(new BoxLayout(f.getContentPane(), BoxLayout.Y_AXIS));
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		BuraSmallTricksPanel pan = new BuraSmallTricksPanel(false);
		for (int i = 0; i < 18; i++) {
			pan.addTrick(new BuraSmallTrick(new Card(1, 0), (i % 2 == 0), new Card(8, 0)), i);
		}
		f.getContentPane().add(pan);
		pan = new BuraSmallTricksPanel(true);
		for (int i = 0; i < 18; i++) {
			pan.addTrick(new BuraSmallTrick(new Card(1, 1), (i % 2 == 0), new Card(6, 2)), i);
		}
		f.getContentPane().add(pan);
		f.pack();
		f.setVisible(true);
	}
}
