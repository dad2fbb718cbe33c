/*
 * Lists what a window holding tabbed panels must offer: activating, hiding and restoring panels,
 * removing their buttons, size and screen location, permission to drag a sub-window out, and a
 * refresh.
 */
package com.aldetor.gui;

import com.aldetor.client.chat.DraggableSubWindow;
import com.aldetor.client.other.TabbedFrame;

import java.awt.Dimension;
import java.awt.Point;

import javax.swing.AbstractButton;

public interface WindowWithTabbedPanel {
	
	void makePanelActive(TabbedFrame panel);
	
	void hidePanel(DraggableSubWindow panel);
	
	void restoreButton(DraggableSubWindow panel);
	
	void removePanelButton(AbstractButton panel);
	
	Dimension getSize();
	
	Point getLocationOnScreen();
	
	boolean canDragOutWindow(DraggableSubWindow dragged);

	void refresh();

	AbstractButton getButton();
}
