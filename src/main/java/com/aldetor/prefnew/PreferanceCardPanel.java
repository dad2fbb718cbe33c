/*
 * Shows a hand of cards as overlapping labels in a layered pane, grouped by suit and ordered high
 * to low within each suit, either in one row or in one row per suit. setCards copies the cards and
 * the setters pick the mode before arrangeCards rebuilds every label. Each label is a DroppedLabel
 * whose dragging follows action. A drop on the cards table or a double-click passes the card to
 * cardDropped.
 */
package com.aldetor.prefnew;

import com.aldetor.client.table.LockedCardPicture;
import com.aldetor.client.table.bura.RubashkaCardPicture;
import com.aldetor.server.Card;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.border.EmptyBorder;

public class PreferanceCardPanel extends JLayeredPane {
	private static final int VERTICAL_SDVIG = 5;
	private static final int HORIZONTAL_GAP = 17;
	private static final int VERTICAL_GAP = 22;
	private final PreferanceTable preferanceTable;
	private final Vector<Card> cards;
	/**
	 * Read live by every label's drag check and mouse handlers, so changing it affects labels
	 * already shown.
	 */
	private boolean action = false;
	private boolean oneLine = false;// горизонтальное / вертикальное следование карт
	private boolean opened = false; // открытые/закрытые карты в начале игры
	private final Component cardsTable;

	public PreferanceCardPanel(PreferanceTable preferanceTable) {
		setBorder(new EmptyBorder(5, 5, 5, 5));
		this.preferanceTable = preferanceTable;
		cardsTable = preferanceTable.getCardsTable();
		cards = new Vector<Card>();
		// A layered pane has no layout manager by default, so the panel and each label get
		// explicit sizes and positions.
		setSize(300, 220);
		setOpaque(false);
		setVisible(true);
	}

	/**
	 * @param cards - карты для размещения
	 */
	public void setCards(Vector<Card> cards) {
		// A null argument keeps the current cards; an empty vector clears them.
		if (cards != null) {
			this.cards.removeAllElements();
			this.cards.addAll(cards);
		}
	}

	public void setAction(boolean action) {
		this.action = action;
	}

	public void setOneLine(boolean oneLine) {
		this.oneLine = oneLine;
	}

	public void setOpened(boolean opened) {
		this.opened = opened;
	}

	public void arrangeCards() {
		// oneLine may already have been switched on by createNewCardLabel during an earlier
		// arrangement of closed cards.
		if (oneLine) {
			arrangeCardsOneLine();
		} else {
			arrangeCardsFourLines();
		}
	}

	// выкладываем карты в одну строку
	private void arrangeCardsOneLine() {
		removeAll();
		int layer = 0;
		for (int suit = 0; suit < Card.SUITS.length; suit++) {
			Vector<Card> oneSuitCards = getOneSuitCards(suit);
			if (!oneSuitCards.isEmpty()) {
				int count = oneSuitCards.size();
				// The count is taken first because each pass removes the highest remaining card,
				// which gives descending order.
				for (int s = 0; s < count; s++) {
					int index = getIndexOfHighestCard(oneSuitCards);
					Card card = oneSuitCards.remove(index);
					JLabel label = createNewCardLabel(card);
					if (opened) {
						// Opened cards form one row: the card at layer 9 sits at x = 153, y = 5.
						label.setLocation(HORIZONTAL_GAP * layer, VERTICAL_SDVIG);
						setLayer(label, layer);
						layer++;
						add(label);
					} else {
						// Closed cards wrap every eight: the card at layer 10 goes to column 2,
						// row 1, at x = 34, y = 27.
						int ss = layer % 8;
						int ii = layer / 8;
						label.setLocation(HORIZONTAL_GAP * ss, VERTICAL_GAP * ii + VERTICAL_SDVIG);
						setLayer(label, layer);
						layer++;
						add(label);
					}
				}
			}
		}
		revalidate();
		repaint();
	}

	private void arrangeCardsFourLines() {
		removeAll();
		int layer = 0;
		int i = 0;
		for (int suit = 0; suit < Card.SUITS.length; suit++) {
			Vector<Card> oneSuitCards = getOneSuitCards(suit);
			if (!oneSuitCards.isEmpty()) {
				int count = oneSuitCards.size();
				for (int s = 0; s < count; s++) {
					int index = getIndexOfHighestCard(oneSuitCards);
					Card card = oneSuitCards.remove(index);
					JLabel label = createNewCardLabel(card);
					// The column restarts at zero for each suit, and i counts only non-empty
					// suits. So the third card of the second non-empty suit sits at x = 34, y =
					// 27.
					label.setLocation(HORIZONTAL_GAP * s, VERTICAL_GAP * i + VERTICAL_SDVIG);
					setLayer(label, layer);
					layer++;
					add(label);
				}
				i++;
			}
		}
		revalidate();
		repaint();
	}

	/**
	 * Разбираем по масти каждую карту в колоде и возвращаем сформированный вектор
	 * @param suit масть
	 * @return разобранные по масти карты
	 */
	private Vector<Card> getOneSuitCards(int suit) {
		Vector<Card> v = new Vector<Card>();
		// Indices 1 and 2 are swapped and others kept, so index 1 collects suit 2 cards and index
		// 2 collects suit 1 cards.
		int newSuit = (suit == 1 ? 2 : (suit == 2 ? 1 : suit));
		Iterator<Card> iterator = cards.iterator();
		while (iterator.hasNext()) {
			Card c = iterator.next();
			if (c.suit == newSuit) {
				v.add(c);
			}
		}
		return v;
	}

	private int getIndexOfHighestCard(Vector<Card> cards) {
		int index = 0;
		// Callers pass only non-empty vectors, since firstElement would throw on an empty one. The
		// strict > keeps the earliest of equal values.
		Card tempCard = cards.firstElement();
		for (int i = 1; i < cards.size(); i++) {
			Card c = cards.get(i);
			if (c.value > tempCard.value) {
				index = i;
				tempCard = c;
			}
		}
		return index;
	}

	private JLabel createNewCardLabel(Card card) {
		final LockedCardPicture picture; // картинка карты
		if (opened) {
			picture = new LockedCardPicture(card);
			picture.setInverted(false);
		} else {
			// Closed cards switch action off and oneLine on, so the next arrangeCards call lays
			// cards out in one row.
			action = false;
			oneLine = true;
			picture = new RubashkaCardPicture(card);
		}
		final JLabel label;
		label = new DroppedLabel(new Component[]{cardsTable}) {
			@Override
			public boolean isPermissionToDrag() {
				return action;
			}

			@Override
			public void dropComplete(Component component) {
				cardDropped(picture.card);
			}
		};

		label.setIcon(picture.cardLabel.getIcon());
		// Sized to the icon, since no layout manager sizes the label.
		label.setSize(label.getIcon().getIconWidth(), label.getIcon().getIconHeight());

		label.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
				if (action) {
					picture.setInverted(true);
					label.setIcon(picture.cardLabel.getIcon());
				}
			}

			@Override
			public void mouseExited(MouseEvent e) {
				if (action) {
					picture.setInverted(false);
					label.setIcon(picture.cardLabel.getIcon());
				}
			}

			@Override
			public void mouseClicked(MouseEvent e) {
				if (action) {
					if (e.getClickCount() == 2) {
						cardDropped(picture.card);
					}
				}
			}
		});
		return label;
	}

	private void cardDropped(Card card) {
		// Logs the value plus six, so value 0 prints as 6.
		System.err.println("Card value " + (card.value + 6) + ", suit " + card.suit);
	}
}
