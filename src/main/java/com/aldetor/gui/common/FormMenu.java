package com.aldetor.gui.common;

import javax.swing.JMenu;

/**
 * A submenu for FormPopupMenu; its look comes from the Menu entries of GS_LookAndFeel.
 */
public class FormMenu extends JMenu {

	public FormMenu(String text) {
		super(text);
	}
}
