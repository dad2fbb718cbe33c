/*
 * Stacks a take-cards button above a TalonPanel that shows the trump and the number of remaining
 * cards. Clicking the button sends a BuraTakeNewCardsMessage for the table's game, then hides both
 * this button and the table's tell button. setCards and setTakeCardsButtonVisible keep the button
 * hidden whenever the stored count is zero.
 */
package com.aldetor.client.table.bura;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.client.table.CardPicture;
import com.aldetor.client.table.durak.TalonPanel;
import com.aldetor.gui.common.GoldButton;
import com.aldetor.server.Card;
import com.aldetor.server.bura.BuraTakeNewCardsMessage;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class BuraTalonPanel extends JPanel {
	private final TalonPanel talon;
	private final GoldButton takeCards;
	private final BuraTable table;
	/**
	 * Starts at 0 and is set only in setCards. The constructor's count goes to the TalonPanel, not
	 * to this field, so the button stays hidden until setCards reports a non-zero count.
	 */
	private int cardsCount;

	public BuraTalonPanel(Card trump, int cardsCount, BuraTable table) {
		this.table =table;
		setOpaque(false);
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		takeCards = new GoldButton(RS.getString("Take cards"));
		int height = 20;
		// The button is as wide as the card height for the current card size, and a fixed 20
		// pixels high.
		int width = CardPicture.getCardHeight(RemoteUser.getCardSize().isSmall());
		takeCards.setPreferredSize(new Dimension(width, height));
		takeCards.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				// Both buttons are hidden only after send returns. If sending throws, the stack
				// trace is printed and both buttons stay as they were.
				try {
					BuraTalonPanel.this.table.remoteUser.send(new BuraTakeNewCardsMessage(BuraTalonPanel.this.table.getGameId()));
					takeCards.setVisible(false);
					BuraTalonPanel.this.table.setTellButtonVisible(false);
				} catch (Exception e1) {
					e1.printStackTrace();
				}				
			}
			
		});
		JPanel pan = new JPanel(new FlowLayout(FlowLayout.CENTER));
		pan.setOpaque(false);
		pan.add(takeCards);
		add(pan);
		talon = new TalonPanel(trump, cardsCount, RemoteUser.getCardSize().isSmall());
		add(talon);
		setTakeCardsButtonVisible(false);
	}

	public void setCards(Card trump, int count) {
		talon.setCards(trump, count);
		cardsCount = count;
		// An empty talon hides the button, but a non-zero count does not show it again. Showing it
		// takes a call to setTakeCardsButtonVisible(true).
		if(count == 0) {
			setTakeCardsButtonVisible(false);
		}		
	}

	public void setTakeCardsButtonVisible(boolean is) {
		if(cardsCount == 0) {
			is = false;
		}
		takeCards.setVisible(is);
	}
	
	/**
	 * Opens an empty frame. Nothing from this class is added to it.
	 */
	public static void main(String[] args) {
		JFrame f = new JFrame();
		Container c = f.getContentPane();
		c.setLayout(new BorderLayout());
		f.pack();
		f.setVisible(true);
	}

}
