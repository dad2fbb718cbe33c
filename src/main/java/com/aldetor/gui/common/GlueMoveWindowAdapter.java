/*
 * Mouse handler that drags an AbstractGluedWindow: a press records the grab point, each drag moves
 * the window through AbstractGluedWindow.moveWindow, and a release calls gluePermanent on the
 * window. Click, enter, exit and move events are ignored.
 */
package com.aldetor.gui.common;

import java.awt.Point;
import java.awt.event.MouseEvent;

/**
 * GlueMoveWindowAdapter
 */
public final class GlueMoveWindowAdapter implements com.aldetor.gui.common.MoveWindowAdapter {
	
	/**
	 * Grab point in the listened component's coordinates; null until the first press, and
	 * mouseDragged reads it.
	 */
	private Point start = null;	
	private AbstractGluedWindow window = null;
	
	/**
	 * Constructor
	 * @param w 
	 */
	public GlueMoveWindowAdapter(AbstractGluedWindow w) {
		window = w;
	}
	
	/**
	 * @see java.awt.event.MouseListener#mouseClicked(MouseEvent)
	 */
	public final void mouseClicked(MouseEvent e) {}

	/**
	 * @see java.awt.event.MouseListener#mouseEntered(MouseEvent)
	 */
	public final void mouseEntered(MouseEvent e) {}

	/**
	 * @see java.awt.event.MouseListener#mouseExited(MouseEvent)
	 */
	public final void mouseExited(MouseEvent e) {}

	/**
	 * @see java.awt.event.MouseListener#mousePressed(MouseEvent)
	 */
	public final void mousePressed(MouseEvent e) {
		start = e.getPoint();
	}

	/**
	 * @see java.awt.event.MouseListener#mouseReleased(MouseEvent)
	 */
	public final void mouseReleased(MouseEvent e) {
		// Every release calls gluePermanent, whether or not a drag took place.
		window.gluePermanent();
	}
	
	/**
	 * @see java.awt.event.MouseMotionListener#mouseDragged(MouseEvent)
	 */
	public final void mouseDragged(MouseEvent event) {
		// Event coordinates are relative to the component, so the offset from the grab point is
		// added to the window's position. Example: grab at (10,5), drag event at (14,8), window at
		// (100,200) gives (104,203).
		int newX = event.getX() - (int)start.getX() + window.getX(); 
		int newY = event.getY() - (int)start.getY() + window.getY();
		AbstractGluedWindow.moveWindow(newX, newY, window);
	}

	/**
	 * @see java.awt.event.MouseMotionListener#mouseMoved(MouseEvent)
	 */
	public final void mouseMoved(MouseEvent e) {/* empty*/}	
}
