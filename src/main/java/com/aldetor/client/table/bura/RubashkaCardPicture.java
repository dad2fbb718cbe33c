/*
 * A card picture that always shows a card back instead of its face. Both constructors load a
 * normal and an inverted back image for the current card look and size, then show the normal one.
 * setInverted switches between the two images, and isOpen reports false.
 */
package com.aldetor.client.table.bura;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.client.table.CardTable;
import com.aldetor.client.table.PlayerCardPicture;
import com.aldetor.server.Card;

import javax.swing.ImageIcon;
import javax.swing.JLayeredPane;

public class RubashkaCardPicture extends PlayerCardPicture {
	
	/**
	 * These icons are static, so each construction reloads them and overwrites the icons shared by
	 * every instance.
	 */
	private static ImageIcon rubashka;
	private static ImageIcon inverted;
	
	public RubashkaCardPicture(Card c) {
		super(c);
		String path = RemoteUser.getCardLook().getPath();
		// The folder suffix is 1 for small cards and 2 otherwise.
		int id = RemoteUser.getCardSize().isSmall() ? 1 : 2;
		rubashka = PropertyUtils.getImageIcon("sys/Cards/" + path + "_" + id + "/rbshk.gif");
		inverted = PropertyUtils.getImageIcon("sys/Cards/" + path + "_" + id + "/irbshk.gif");
		setInverted(false);
	}
	
	public RubashkaCardPicture(Card c, CardTable p, JLayeredPane per, long n, RemoteUser remoteUser) {
		super(c, p, per, n, remoteUser);
		String path = RemoteUser.getCardLook().getPath();
		int id = RemoteUser.getCardSize().isSmall() ? 1 : 2;
		rubashka = PropertyUtils.getImageIcon("sys/Cards/" + path + "_" + id + "/rbshk.gif");
		inverted = PropertyUtils.getImageIcon("sys/Cards/" + path + "_" + id + "/irbshk.gif");
		setInverted(false);
	}
	
	@Override
	public void setInverted(boolean b) {
		if(b) {
			cardLabel.setIcon(inverted);
		}
		else {
			cardLabel.setIcon(rubashka);
		}
	}
	
	/**
	 * Always false, whatever card the picture carries.
	 */
	@Override
	public boolean isOpen() {
		return false;
	}
}
