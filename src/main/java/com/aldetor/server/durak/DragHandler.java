/*
 * Callback type for handling a mouse drag with x and y offsets; it is Serializable so
 * implementations can travel with serialized objects.
 */
package com.aldetor.server.durak;

import java.awt.event.MouseEvent;
import java.io.Serializable;

public interface DragHandler extends Serializable {

    public void processMouseDrag(MouseEvent pMouseEvent, int pXoffset, int pYoffset);
}
