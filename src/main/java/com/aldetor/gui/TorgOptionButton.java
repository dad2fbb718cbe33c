/*
 * Draws a bid button that shows a number beside a suit picture, in four looks: normal, selected,
 * disabled and won. A static block loads two parallel tables of seven images from properties, the
 * normal suit pictures and their down variants, and every instance shares them. The constructor
 * picks a pair by suit index, always uses the configured button width, and fixes the component
 * size to the selected icon. getDoubleSuit is a static helper that joins two images side by side.
 */
package com.aldetor.gui;

import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.gui.common.ChangingButton;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

public class TorgOptionButton extends AbstractTradeOption {
	
	/**
	 * Indexed by the constructor's suit argument, in the order of the names array in the static
	 * block; suitsdown holds the matching down image at the same index.
	 */
	public static final Image[] suits;
	public static final Image[] suitsdown;
	
	static {
		final String[] names = {"suits.piki", "suits.trefi", "suits.bubni", "suits.chervi", 
				"suits.bk", "suits.bp", "suits.vk"};
		// Must keep the same length and order as names, because entry i of both arrays fills index
		// i of suits and suitsdown.
		final String[] names1 = {"torg.suit.piki.down", "torg.suit.trefi.down", "torg.suit.bubi.down", "torg.suit.chervi.down", 
				"torg.bk.down", "torg.bp.down", "torg.vk.down"};
		suits = new Image[names.length];
		suitsdown = new Image[names.length];
		for (int i = 0; i < names.length; i++) {
			suits[i] = PropertyUtils.getImageProperty(names[i]);
			suitsdown[i] = PropertyUtils.getImageProperty(names1[i]);
		}
	}

	/**
	 * suit must be 0 to 6, or the array lookups throw ArrayIndexOutOfBoundsException; n = 7 gives
	 * the label 7.
	 */
	public TorgOptionButton(final int n, final int suit) {
		String d = "";
		// values of -100 and below leave the label empty
		if (n > -100)
			d += n + "";
		setOpaque(false);
		final Image si = suits[suit];
		final Image si1 = suitsdown[suit];
		up = new ImageIcon(ChangingButton.drawButtonWithIcon(this, d, 
				PropertyUtils.getStringProperty("torg.button.left"), 
				PropertyUtils.getStringProperty("torg.button.right"),
				PropertyUtils.getStringProperty("torg.button.body"),
				PropertyUtils.getStringProperty("torg.button.font.face"), Font.PLAIN, 
				PropertyUtils.getIntProperty("torg.button.font.size"), null, 
				PropertyUtils.getColorProperty("torg.button.font.color"), 
                PropertyUtils.getIntProperty("torg.button.width"), 
                0, 
                si));
		down = new ImageIcon(ChangingButton.drawButtonWithIcon(this, d, 
				PropertyUtils.getStringProperty("torg.button.selected.left"), 
				PropertyUtils.getStringProperty("torg.button.selected.right"),
				PropertyUtils.getStringProperty("torg.button.selected.body"),
				PropertyUtils.getStringProperty("torg.button.font.face"), Font.PLAIN, 
				PropertyUtils.getIntProperty("torg.button.font.size"), null, 
				PropertyUtils.getColorProperty("torg.button.font.color"), 
                PropertyUtils.getIntProperty("torg.button.width"), 
                0, 
                si));
		// Only the disabled look uses the down suit image and the down font colour.
		disabled = new ImageIcon(ChangingButton.drawButtonWithIcon(this, d, 
				PropertyUtils.getStringProperty("torg.button.down.left"), 
				PropertyUtils.getStringProperty("torg.button.down.right"),
				PropertyUtils.getStringProperty("torg.button.down.body"),
				PropertyUtils.getStringProperty("torg.button.font.face"), Font.PLAIN, 
				PropertyUtils.getIntProperty("torg.button.font.size"), null, 
				PropertyUtils.getColorProperty("torg.button.font.color.down"), 
                PropertyUtils.getIntProperty("torg.button.width"), 
                0, 
                si1));
		trading = new ImageIcon(ChangingButton.drawButtonWithIcon(this, d, 
				PropertyUtils.getStringProperty("torg.button.won.left"), 
				PropertyUtils.getStringProperty("torg.button.won.right"),
				PropertyUtils.getStringProperty("torg.button.won.body"),
				PropertyUtils.getStringProperty("torg.button.font.face"), Font.PLAIN, 
				PropertyUtils.getIntProperty("torg.button.font.size"), null, 
				PropertyUtils.getColorProperty("torg.button.font.color"), 
                PropertyUtils.getIntProperty("torg.button.width"), 
                0, 
                si));
		final int h = down.getIconHeight();
		final int w = down.getIconWidth();
		setSize(w, h);
		setPreferredSize(getSize());
		setMinimumSize(getSize());
		setMaximumSize(getSize());
		setBorder(null);
	}
	
	public final void setTrading(final boolean b) {
		trade = b;
	}
	
	public static Image getDoubleSuit(final Image img1, final Image img2) {
		// Width is the sum and height the larger of the two; for 20x24 and 18x30 the result is
		// 38x30, with img2 drawn at x = 20 and both images aligned to the top edge.
		final int w = img1.getWidth(null) + img2.getWidth(null);
		final int h = Math.max(img1.getHeight(null), img2.getHeight(null));
		final BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		final Graphics g = image.createGraphics();
		g.setColor(new Color(0, 0, 0, 0));
		g.fillRect(0, 0, w, h);
		g.drawImage(img1, 0, 0, null);
		g.drawImage(img2, img1.getWidth(null), 0, null);
		return new ImageIcon(image).getImage();
	}
}
