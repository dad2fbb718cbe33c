package com.aldetor.gui.common;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTableHeaderUI;

/**
 * The UI of the form table headers: the whole header is filled with TableHeader.background, also
 * behind the columns, and the cells are drawn with TableHeader.cellBorder.
 */
public class FormTableHeaderUI extends BasicTableHeaderUI {

	public static ComponentUI createUI(JComponent c) {
		return new FormTableHeaderUI();
	}

	public void paint(Graphics g, JComponent c) {
		g.setColor(c.getBackground());
		g.fillRect(0, 0, c.getWidth(), c.getHeight());
		super.paint(g, c);
	}
}
