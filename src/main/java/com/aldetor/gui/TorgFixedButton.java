/*
 * Builds the same four button looks as the icon button, but through ChangingButton.drawButton,
 * which takes no icon image and no font style argument. The normal and disabled looks come from
 * the static helpers, and the selected and won looks are drawn inline with this as the owner. The
 * button is locked to the selected icon's size, and getNumberOrder exposes the inherited order as
 * a NumberOrder.
 */
package com.aldetor.gui;

import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.gui.common.ChangingButton;
import com.aldetor.server.pref.NumberOrder;

import java.awt.Image;

import javax.swing.ImageIcon;

/**
 * Кнопка "фиксированный заказ".
 */
public class TorgFixedButton extends AbstractTradeOption {

	/**
	 * Only text and width vary per instance; every skin, font face, size and colour is read from
	 * properties, so fixed buttons of one width differ only in their text.
	 */
	public TorgFixedButton(final String text, final int width) {
		super();
		up = new ImageIcon(drawUp(text, width));
		disabled = new ImageIcon(drawDown(text, width));
		final String left = PropertyUtils.getStringProperty("torg.button.selected.left");
		final String right = PropertyUtils.getStringProperty("torg.button.selected.right");
		final String body = PropertyUtils.getStringProperty("torg.button.selected.body");
		down = new ImageIcon(ChangingButton.drawButton(this, text, left, right, body,
				PropertyUtils.getStringProperty("torg.button.font.face"),
				PropertyUtils.getIntProperty("torg.button.font.size"), null,
				PropertyUtils.getColorProperty("torg.button.font.color"), width, 0));
		trading = new ImageIcon(ChangingButton.drawButton(this, text, 
				PropertyUtils.getStringProperty("torg.button.won.left"), 
				PropertyUtils.getStringProperty("torg.button.won.right"),
				PropertyUtils.getStringProperty("torg.button.won.body"),
				PropertyUtils.getStringProperty("torg.button.font.face"), 
				PropertyUtils.getIntProperty("torg.button.font.size"), null, 
				PropertyUtils.getColorProperty("torg.button.font.color"), 
				width, 0));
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
	 * Normal look: mizer skin with the normal font colour; null is passed where the constructor
	 * passes this.
	 */
	private static Image drawUp(final String name, final int width) {
		final String left = PropertyUtils.getStringProperty("torg.mizer.button.left");
		final String right = PropertyUtils.getStringProperty("torg.mizer.button.right");
		final String body = PropertyUtils.getStringProperty("torg.mizer.button.body");
		return ChangingButton.drawButton(null, name, left, right, body,
				PropertyUtils.getStringProperty("torg.button.font.face"), 
				PropertyUtils.getIntProperty("torg.button.font.size"), null, 
				PropertyUtils.getColorProperty("torg.button.font.color"), 
				width, 0);
	}
	
	/**
	 * Disabled look: mizer down skin with the down font colour.
	 */
	private static Image drawDown(final String name, final int width) {
		final String left = PropertyUtils.getStringProperty("torg.mizer.button.down.left");
		final String right = PropertyUtils.getStringProperty("torg.mizer.button.down.right");
		final String body = PropertyUtils.getStringProperty("torg.mizer.button.down.body");
		return ChangingButton.drawButton(null, name, left, right, body,
				PropertyUtils.getStringProperty("torg.button.font.face"),
				PropertyUtils.getIntProperty("torg.button.font.size"), null,
				PropertyUtils.getColorProperty("torg.button.font.color.down"), 
				width, 
				0);
	}
	
	/**
	 * The cast throws ClassCastException when order holds any other type, and returns null when
	 * order is null.
	 */
	public NumberOrder getNumberOrder() {
		return (NumberOrder)order;
	}
}
