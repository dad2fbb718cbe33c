package com.aldetor.gui.common;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.border.Border;

/**
 * The bevelled border of the form buttons. The colours are the properties pPrefix + ".shadow",
 * ".highlight" and ".lightHighlight"; a raised border is the usual one, the other is drawn while
 * the button is pressed. The button's margin is added inside the lines.
 */
public class ButtonBorder implements Border {
	private final Border border;

	public ButtonBorder(String pPrefix, boolean pRaised) {
		border = pRaised ? GS_LookAndFeel.loadBorder(pPrefix) : GS_LookAndFeel.loadBorderInverted(pPrefix);
	}

	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		border.paintBorder(c, g, x, y, width, height);
	}

	public Insets getBorderInsets(Component c) {
		Insets insets = (Insets)border.getBorderInsets(c).clone();
		if (c instanceof AbstractButton && ((AbstractButton)c).getMargin() != null) {
			Insets margin = ((AbstractButton)c).getMargin();
			insets.top += margin.top;
			insets.left += margin.left;
			insets.bottom += margin.bottom;
			insets.right += margin.right;
		}
		return insets;
	}

	public boolean isBorderOpaque() {
		return false;
	}
}
