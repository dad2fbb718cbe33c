package com.aldetor.client.table;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.server.Card;

import javax.swing.JLabel;

/**
 * Face-up card image that the user cannot move, sized as CardPicture gives; the hover look is the
 * "i" image beside the card's own.
 */
public class LockedCardPicture extends BackCardPicture {
	private static final String[] SUITS = { "pk", "tr", "bb", "ch" };

	public Card card;

	public JLabel cardLabel;

	public LockedCardPicture(Card c) {
		card = c;
		cardLabel = new JLabel();
		add(cardLabel);
		setInverted(false);
		boolean small = RemoteUser.getCardSize().isSmall();
		setSize(getCardWidth(small), getCardHeight(small));
	}

	public void setInverted(boolean b) {
		String path = RemoteUser.getCardLook().getPath();
		int id = RemoteUser.getCardSize().isSmall() ? 1 : 2;
		cardLabel.setIcon(PropertyUtils.getImageIcon("sys/Cards/" + path + "_" + id + "/" + (b ? "i" : "")
				+ SUITS[card.suit] + "_" + Card.NAMES[card.value] + ".gif"));
	}

	public int getAbsolute() {
		return card.absolute;
	}

	public int getSuit() {
		return card.suit;
	}
}
