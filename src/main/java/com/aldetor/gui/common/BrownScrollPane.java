/*
 * Scroll pane whose scroll bars are non-opaque and drawn by BrownScrollBarUI; it keeps a reference
 * to the view it was built with.
 */
package com.aldetor.gui.common;

import java.awt.Component;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

public class BrownScrollPane extends JScrollPane {

	private Component component;
	
	public BrownScrollPane(Component pan) {
		super(pan);
		component = pan;	
		JScrollBar vert=getVerticalScrollBar();
		vert.setOpaque(false);
		vert.setUI(new BrownScrollBarUI(vert));

		JScrollBar horiz=getHorizontalScrollBar();
		horiz.setOpaque(false);
		horiz.setUI(new BrownScrollBarUI(horiz));
	}
	
	public Component getComponent() {
		return component;
	}
	
	/**
	 * Changes only this reference; the viewport keeps showing its current view.
	 */
	public void setComponent(final Component c) {
		component = c;
	}
}
