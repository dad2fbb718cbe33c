package com.aldetor.client.table;

import static org.junit.Assert.assertEquals;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.server.Card;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import org.junit.Test;

public class PlayerCardsHandTest {

	/** Takes the played cards; built without CardTable's constructor, which needs a whole client. */
	static class PlayedCards extends CardTable {
		Vector played;

		PlayedCards() throws Exception {
			super(0, null, null, null, null, 0, null);
		}

		public boolean dropped(PlayerCardPicture card, boolean repaint, boolean flush) {
			played.add(card.card);
			return false;
		}
	}

	static class Look extends RemoteUser {
		static void set() {
			cardLook = CardLookElement.getWhite();
		}
	}

	private static void click(Component hand, int x, int y) {
		Component c = hand.getComponentAt(x, y);
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON1_MASK,
				x - c.getX(), y - c.getY(), 1, false, MouseEvent.BUTTON1));
	}

	@Test
	public void playsTheClickedCardAndNoneWhileBlocked() throws Exception {
		Look.set();
		PlayedCards table = (PlayedCards) sun.reflect.ReflectionFactory.getReflectionFactory()
				.newConstructorForSerialization(PlayedCards.class, Object.class.getDeclaredConstructor())
				.newInstance();
		table.played = new Vector();
		PlayerCardsHand hand = new PlayerCardsHand(true, 16);
		Card[] cards = { new Card(0, 0), new Card(Card.TUZ, 0), new Card(Card.TEN, 0) };
		for (int i = 0; i < cards.length; i++)
			hand.addCard(cards[i], new PlayerCardPicture(cards[i], table, hand, 1L, null) {
				public int getClickCount() {
					return 1;
				}
			});
		hand.arrangeCards();

		// laid out highest first: ace, ten, six; the second strip is the ten
		click(hand, 16 + 3, 20);
		assertEquals(1, table.played.size());
		assertEquals(cards[2], table.played.get(0));

		hand.blockCards();
		click(hand, 16 + 3, 20);
		assertEquals(1, table.played.size());
	}
}
