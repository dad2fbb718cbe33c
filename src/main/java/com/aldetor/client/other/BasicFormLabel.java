/*
 * Form label that pads its text with two spaces and paints a white asterisk into that space near
 * its right edge.
 */
package com.aldetor.client.other;

import com.aldetor.gui.common.FormLabel;

import java.awt.Color;
import java.awt.Graphics;

final class BasicFormLabel extends FormLabel {
	public BasicFormLabel(final String str) {
		super(str + "  ");
	}

	public void paint(final Graphics g) {
		super.paint(g);
		g.setColor(STAR_COLOR);
		g.drawString( STAR, getPreferredSize().width - 5, 10 );
	}

	private static final String STAR = "*";
	private static final Color STAR_COLOR = Color.WHITE;
}
