package com.aldetor.gui.common;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.AbstractButton;
import javax.swing.plaf.basic.BasicToggleButtonUI;

/**
 * The UI of the form toggle buttons: the text is drawn as by ButtonUI, a selected button in its
 * pressed colours.
 */
public class ToggleButtonUI extends BasicToggleButtonUI {
	private Color[] colors;

	protected void installDefaults(AbstractButton b) {
		super.installDefaults(b);
		colors = ButtonUI.readColors(getPropertyPrefix());
	}

	protected void paintText(Graphics g, AbstractButton b, Rectangle textRect, String text) {
		if (b.getModel().isEnabled())
			ButtonUI.paintShadowedText(g, b, textRect, text, getTextShiftOffset(), colors);
		else
			super.paintText(g, b, textRect, text);
	}

	protected void paintButtonPressed(Graphics g, AbstractButton b) {
	}
}
