/*
 * Renders the four looks of a trade button as image icons, each from
 * ChangingButton.drawButtonWithIcon with a text, a left, right and body skin read from properties,
 * and an icon image. The normal and disabled looks come from two static helpers, and the selected
 * and won looks are drawn inline with this as the owner. All four go into inherited fields, and
 * the component then takes a fixed size from the selected icon.
 */
package com.aldetor.gui;

import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.gui.common.ChangingButton;

import java.awt.Font;
import java.awt.Image;

import javax.swing.ImageIcon;

public final class TorgButton extends AbstractTradeOption {
	
	/**
	 * The disabled look is the only one drawn with buttonImageDisabled; the other three share
	 * buttonImage, and all four use the given width.
	 */
	public TorgButton(final String text, final Image buttonImage, final Image buttonImageDisabled, final int width) {
		up = new ImageIcon(drawUp(text, buttonImage, width));
		disabled = new ImageIcon(drawDown(text, buttonImageDisabled, width));
		final String left = PropertyUtils.getStringProperty("torg.button.selected.left");
		final String right = PropertyUtils.getStringProperty("torg.button.selected.right");
		final String body = PropertyUtils.getStringProperty("torg.button.selected.body");
		down = new ImageIcon(ChangingButton.drawButtonWithIcon(this, text, left, right, body,
                PropertyUtils.getStringProperty("torg.button.font.face"), Font.PLAIN, 
                PropertyUtils.getIntProperty("torg.button.font.size"), null, 
                PropertyUtils.getColorProperty("torg.button.font.color"), 
                width, 0, buttonImage));
		trading = new ImageIcon(ChangingButton.drawButtonWithIcon(this, text, 
				PropertyUtils.getStringProperty("torg.button.won.left"), 
				PropertyUtils.getStringProperty("torg.button.won.right"),
				PropertyUtils.getStringProperty("torg.button.won.body"),
				PropertyUtils.getStringProperty("torg.button.font.face"), Font.PLAIN, 
				PropertyUtils.getIntProperty("torg.button.font.size"), null, 
				PropertyUtils.getColorProperty("torg.button.font.color"), 
				width, 
				0, 
				buttonImage));
		// Preferred, minimum and maximum sizes all equal the selected icon's size, so layouts
		// cannot stretch or shrink the button; the other three icons are not measured.
		final int h = down.getIconHeight();
		final int w = down.getIconWidth();
		setSize(w, h);
		setPreferredSize(getSize());
		setMinimumSize(getSize());
		setMaximumSize(getSize());
		setOpaque(false);
		setBorder(null);
	}
	
	/**
	 * Static, so it passes null where the constructor passes this; it uses the plain mizer skin
	 * and the normal font colour.
	 */
	private static Image drawUp(final String text, final Image icon, final int width) {
		final String left = PropertyUtils.getStringProperty("torg.mizer.button.left");
		final String right = PropertyUtils.getStringProperty("torg.mizer.button.right");
		final String body = PropertyUtils.getStringProperty("torg.mizer.button.body");
		return ChangingButton.drawButtonWithIcon(null, text, left, right, body,
                PropertyUtils.getStringProperty("torg.button.font.face"), Font.PLAIN, 
                PropertyUtils.getIntProperty("torg.button.font.size"), null, 
                PropertyUtils.getColorProperty("torg.button.font.color"), 
                width, 
                0, 
                icon);
	}
	
	/**
	 * Same as drawUp but with the mizer down skin and the down font colour, which gives the
	 * disabled look.
	 */
	private static Image drawDown(final String text, final Image icon, final int width) {
		final String left = PropertyUtils.getStringProperty("torg.mizer.button.down.left");
		final String right = PropertyUtils.getStringProperty("torg.mizer.button.down.right");
		final String body = PropertyUtils.getStringProperty("torg.mizer.button.down.body");
		return ChangingButton.drawButtonWithIcon(null, text, left, right, body,
                PropertyUtils.getStringProperty("torg.button.font.face"), Font.PLAIN, 
                PropertyUtils.getIntProperty("torg.button.font.size"), null, 
                PropertyUtils.getColorProperty("torg.button.font.color.down"), 
                width, 
                0, 
                icon);
	}

}
