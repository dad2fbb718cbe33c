/*
 * Dock button for a glued window that shows the close icon with a Close tooltip and closes that
 * window when pressed.
 */
package com.aldetor.gui;

import com.aldetor.gui.common.AbstractGluedWindow;
import com.aldetor.gui.common.DockButton;

import java.awt.event.ActionEvent;

final public class MainDockButton extends DockButton
{
	public MainDockButton(AbstractGluedWindow wind) {
		super(wind);
		setIcon(close);
		setToolTipText("Close");
	}
	public final void actionPerformed(ActionEvent e) {
		window.close();
	}
}
