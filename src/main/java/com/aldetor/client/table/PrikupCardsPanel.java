/*
 * Shows a row of card pictures in a fixed-size JLayeredPane, and refresh rebuilds the whole row
 * from an InternalCards snapshot on every call.
 */
package com.aldetor.client.table;

import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.client.table.bura.RubashkaCardPicture;
import com.aldetor.server.Card;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JLayeredPane;
import javax.swing.JPanel;

public class PrikupCardsPanel extends JPanel {

	private final JLayeredPane cardPlace;
	/**
	 * Horizontal pixel step between consecutive visible cards, so each card partly covers the one
	 * before it.
	 */
	private final static int GAP = 18; 
	
	public PrikupCardsPanel(PrefTable prefTable) {
		super(new BorderLayout());
		this.setOpaque(false);
		cardPlace = new JLayeredPane();
		this.add(cardPlace, BorderLayout.CENTER);
		cardPlace.setOpaque(false);
		// The size comes from properties keyed by the table's card size prefix, and the preferred
		// size copies it so the BorderLayout parent reserves that space, because JLayeredPane
		// places its children at absolute locations.
		cardPlace.setSize(PropertyUtils.getIntProperty("table.pref.widow"+prefTable.getCardSizePrefix()+".width"), 
				PropertyUtils.getIntProperty("table.pref.widow"+prefTable.getCardSizePrefix()+".height"));
		cardPlace.setPreferredSize(cardPlace.getSize());
	}
	public void refresh(InternalCards internalCards) {
		cardPlace.removeAll();
		cardPlace.revalidate();
		cardPlace.repaint();
		if (internalCards.isShowing()) {
			int counter = 0;
			// Opened cards get a LockedCardPicture and the others a RubashkaCardPicture.
			for (int i = 0; i < internalCards.getInternalCard().length; i++) {
				Card card = internalCards.getInternalCard()[i].getCard();
				boolean opened = internalCards.getInternalCard()[i].isOpened();
				boolean visible = internalCards.getInternalCard()[i].isVisible();
				Component c;
				if (opened)
					c = new LockedCardPicture(card);
				else
					c = new RubashkaCardPicture(card);
				// The layer equals the index, so later cards draw over earlier ones; x uses
				// counter, which only visible cards advance: visible, hidden, visible gives x 0,
				// 18, 18.
				cardPlace.setLayer(c, i);				
				c.setLocation(GAP*counter, 0);
				c.setVisible(visible);
				cardPlace.add(c);
				if (visible)
					counter++;
			}
			cardPlace.revalidate();
			cardPlace.repaint();
		}
	}
}
