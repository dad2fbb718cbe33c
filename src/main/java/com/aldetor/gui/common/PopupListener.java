package com.aldetor.gui.common;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Shows a popup menu when the platform's popup trigger happens on the component listened to.
 */
public class PopupListener extends MouseAdapter {
	private final FormPopupMenu menu;

	public PopupListener(FormPopupMenu menu) {
		this.menu = menu;
	}

	public void mousePressed(MouseEvent e) {
		menu.processTrigger(e);
	}

	public void mouseReleased(MouseEvent e) {
		menu.processTrigger(e);
	}
}
