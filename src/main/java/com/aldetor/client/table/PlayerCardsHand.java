/*
 * Lays out the local player's hand in a layered pane. arrangeCardsTrading places cards left to
 * right grouped by suit and raises up to two given cards, and hands over 13 cards use the
 * superclass layout. After either layout, the pane is resized to the widest position plus 40.
 */
package com.aldetor.client.table;

import com.aldetor.server.Card;

import java.util.Enumeration;

public class PlayerCardsHand extends CardsHand {

	/**
	 * Card height plus 30, fixed at construction and reused by every resize.
	 */
	private final int height;
	/**
	 * Keeps the retry from recursing more than once.
	 */
	private boolean retryingArrange = false;

	protected PlayerCardsHand(boolean isSmallCards, int cardsGap) {
		super(isSmallCards, cardsGap);
		height = CardPicture.getCardHeight(isSmallCards) + 30;
		setSize(200, height);
		setPreferredSize(getSize());
	}

	/**
	 * On failure this waits 100 ms and retries once; a failure that recurs on the retry is only
	 * logged.
	 */
	public void arrangeCards() {
		// If the layout throws, enableCards is skipped; the retry calls disableCards again before
		// laying out.
		try {
			disableCards();
			arrangeCardsTrading(null, null);
			enableCards();
		} catch (Exception e) {
			System.err.println("Can't arrange cards");
			if (!retryingArrange) {
				retryingArrange = true;
				try {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e1) {
					}
					arrangeCards();
				} finally {
					retryingArrange = false;
				}
			}
		}
	}

	public boolean hasCards() {
		return hand.size() > 0;
	}

	public void arrangeCardsTrading(Card one, Card two) {
		if (hand.size() > 13) {
			super.arrangeCards();
		} else {
			removeAllBadCards();
			// Layers restart at 0 and rise left to right, so each card is stacked above the one
			// before it.
			nextLayer = 0;
			int x = 0;
			int y;
			int mastj;
			int i;
			maxWidth = 0;

			// used for moving/dropping
			LockedCardPicture card;

			SortedCards sorted = new SortedCards(hand);

			// fill out open cards
			for (i = 0; i < sorted.suits.length; i++) {
				mastj = i;
				// swap the display order of the second and third suits
				if (mastj == 1)
					mastj = 2;
				else if (mastj == 2)
					mastj = 1;

				if (sorted.suits[mastj].size() > 0) {
					Enumeration en = sorted.suits[mastj].elements();

					while (en.hasMoreElements()) {
						card = (LockedCardPicture) en.nextElement();
						card.setLayer(nextLayer++);
						setLayer(card, card.getLayer());
						if (!card.isVisible()) {
							card.setVisible(true);
							add(card);
						}
						// Cards rest at y 5; a card equal to one or two sits at 0, 5 pixels
						// higher. Null arguments match no card.
						y = 5;
						if (card.card.equals(one) || card.card.equals(two))
							y = 0;
						card.fixLocation(x, y);
						// For example, a cardsGap of 20 over 10 cards leaves x at 200 for
						// updateMaxWidth.
						x += cardsGap;
					}
				}
			}
			updateMaxWidth(x);
		}

		setSize(getMaxWidth() + 40, this.height);
		setPreferredSize(getSize());
		revalidate();
		repaint();
	}
}
