/*
 * Joins MouseListener and MouseMotionListener, so one object can be registered for both.
 */
package com.aldetor.gui.common;

import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public interface MoveWindowAdapter extends MouseMotionListener, MouseListener{
}
