/*
 * Builds the local player's area. The constructor replaces the inherited hand with a BuraCardsHand
 * and, inside cardsCenterPanel, stacks the head panel above that hand. Later methods cast cardHand
 * back to BuraCardsHand to add cards, set the mode, enable cards or resize the panel, so cardHand
 * must stay a BuraCardsHand after construction.
 */
package com.aldetor.client.table.bura;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.CardPlayer;
import com.aldetor.client.table.CardTable;
import com.aldetor.client.table.PlayerCardPicture;
import com.aldetor.client.table.Table;
import com.aldetor.server.Card;
import com.aldetor.server.CompleteClientGameUser;

import java.awt.FlowLayout;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class BuraPlayer extends CardPlayer {
	public BuraPlayer(CompleteClientGameUser p_clientGameUser, int pos, RemoteUser remoteUser) throws Exception {
		super(p_clientGameUser, pos, remoteUser, -1L);
		// The gap between cards comes from the main window, and the small or large card size comes
		// from the current user setting.
		cardHand = new BuraCardsHand(RemoteUser.getCardSize().isSmall(), remoteUser.mainWindow.calculateCardsGap());
		
		cardsCenterPanel = new JPanel(new FlowLayout());
		cardsCenterPanel.setOpaque(false);		
		// colorPanel stacks its rows vertically, with the head row first and the hand row below
		// it. Every panel is non-opaque so that the table background shows through.
		JPanel colorPanel = new JPanel();		
		colorPanel.setOpaque(false);
		colorPanel.setLayout(new BoxLayout(colorPanel, BoxLayout.Y_AXIS));
		
		JPanel messagePanel = new JPanel(new FlowLayout());
		messagePanel.setOpaque(false);
		messagePanel.add(head);
		colorPanel.add(messagePanel);
				
		JPanel cardPanel = new JPanel(new FlowLayout());		
		cardPanel.setOpaque(false);
		cardPanel.add(cardHand);
		colorPanel.add(cardPanel);
		
		cardsCenterPanel.add(colorPanel);
	}
	
	public BuraCardsHand getHand() {
		return (BuraCardsHand)cardHand;
	}
	
	/**
	 * Adds one face-up card and lays out the hand without sorting, so cards stay in the order they
	 * arrived.
	 */
	public void showMyCard(Card c, CardTable gameTable) {
		cardHand.addCard(c, new PlayerCardPicture(c, gameTable,
				cardHand, gameTable.remoteUser.getId(), gameTable.remoteUser));
		cardHand.arrangeWithoutSort();
	}
	
	/**
	 * Each card is given two pictures, a face picture and a RubashkaCardPicture that shows its
	 * back, and both are handed to the BuraCardsHand.
	 */
	public void addCard(Card c, CardTable gameTable) {	
		((BuraCardsHand)cardHand).addCard(c, new PlayerCardPicture(c, gameTable,
				cardHand, gameTable.remoteUser.getId(), gameTable.remoteUser),
				new RubashkaCardPicture(c, gameTable, cardHand, gameTable.remoteUser.getId(), gameTable.remoteUser));
		
	}
	
	public void setRole(int r) {
		((BuraCardsHand)cardHand).setMode(r);
	}

	public void setUserAdd(boolean b) {
		getHeadPanel().setAdding(b);
	}
	
	private BuraTable table;
	
	public void setTable(BuraTable table) {
		this.table = table;
	}

	/**
	 * Ignores the table argument and only empties the hand.
	 */
	@Override
	public void relocationDone(Table gameTable) throws Exception {		
		cardHand.removeAllFromHand();
	}
	
	public void setCardsEnabled(boolean is, boolean open) {
		((BuraCardsHand)cardHand).setCardsEnabled(is, open);
	}

	public void reinitPanelSize() {
		((BuraCardsHand)cardHand).reinitPanelSize();		
	}
}
