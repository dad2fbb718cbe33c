/*
 * Menu button whose popup offers Move, Size, Close and Minimize for a glued window. Move and Size
 * each swap in one of the inherited key listeners and take keyboard focus, so key presses then
 * drive moving or resizing. Close closes the window's main window, and Minimize iconifies that
 * main window's root frame.
 */
package com.aldetor.gui;

import com.aldetor.gui.common.AbstractGluedWindow;
import com.aldetor.gui.common.MenuButton;

import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;

final class MainMenuButton extends MenuButton
{
	MainMenuButton(AbstractGluedWindow win) {
		super(win);
		JMenuItem menuItem = new JMenuItem(new AbstractAction("Move") {
            public void actionPerformed(ActionEvent e) {
            	// The other mode's listener is removed first so only one mode reacts to keys.
            	removeKeyListener(MainMenuButton.this.resizeListener);
				addKeyListener(MainMenuButton.this.moveListener);
          		grabKeyFocus();
            }
        });
		popup.add(menuItem);
		
		menuItem = new JMenuItem(new AbstractAction("Size") {
            public void actionPerformed(ActionEvent e) {
            	removeKeyListener(MainMenuButton.this.moveListener);
            	addKeyListener(MainMenuButton.this.resizeListener);
            	grabKeyFocus();
            }
        });
		popup.add(menuItem);
		popup.add(menuItem);
		
		menuItem = new JMenuItem(new AbstractAction("Close") {
            public void actionPerformed(ActionEvent e) {
          		((AbstractGluedWindow)window).mainWindow.close();
            }
        });
		popup.add(menuItem);
		
		menuItem = new JMenuItem(new AbstractAction("Minimize") {
            public void actionPerformed(ActionEvent e) {
            	((AbstractGluedWindow)window).mainWindow.root.setExtendedState(Frame.ICONIFIED);
            }
        });
		popup.add(menuItem);
	}
    private void grabKeyFocus() {
		grabFocus();
	}
}
