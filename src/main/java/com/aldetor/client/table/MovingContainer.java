/*
 * Lets the user drag one component out of a layered container and drop it somewhere else. A left
 * press lifts the component from permanentContainer into movingContainer above topLayer and keeps
 * it at the same spot on screen. Drags then move it by the mouse delta and set the cursor from
 * what droppable reports. Release puts it back into permanentContainer at its saved layer and asks
 * droppable whether the drop took effect, restoring the old spot if it did not. The mouseDragged
 * flag links these calls. Press and drag also require the shared PlayerCardPicture.canThrow flag.
 */
package com.aldetor.client.table;

import com.aldetor.gui.Invertable;
import com.aldetor.server.durak.DragHandler;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.LayoutManager;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JLayeredPane;

public class MovingContainer extends MouseAdapter implements MouseMotionListener {
  /**
   * Mouse position inside the component at press time. Each drag shifts the component by the
   * current offset minus this one.
   */
  int startX = 0;
  int startY = 0;
  /**
   * Position in permanentContainer before the lift, restored when droppable refuses the drop.
   */
  int lockedX = 0;
  int lockedY = 0;

  public JLayeredPane movingContainer = null;
  public JLayeredPane permanentContainer = null;

  /**
   * Home position set by fixLocation and used by returnObject and returnToHand.
   */
  int fixedX = 0;
  int fixedY = 0;
  /**
   * Layer the component returns to in permanentContainer. While lifted it sits on topLayer + 1, so
   * it paints over everything in movingContainer up to topLayer.
   */
  int layer = -1;
  Component moving = null;
  Droppable droppable = null;
  LayoutManager movingLayout = null;
  int topLayer = -1;
  int clickCount;
  static Cursor defaultCursor;
  public static Cursor carryCursor;
  public static Cursor dropCursor;
  /**
   * True from an accepted left press until its release. It blocks a second press and gates drag
   * movement.
   */
  boolean mouseDragged = false;
  private boolean isDoubleClick;
  private DragHandler dragHandler = null;

  public MovingContainer(JLayeredPane _movingContainer, JLayeredPane _permanentContainer,
      int _layer, Component _moving, Droppable _droppable, int _topLayer) {
    topLayer = _topLayer;
    moving = _moving;
    droppable = _droppable;
    layer = _layer;
    movingContainer = _movingContainer;
    permanentContainer = _permanentContainer;
    // One instance serves one component and is registered for both its motion and button events.
    moving.addMouseMotionListener(this);
    moving.addMouseListener(this);
  }

  public void setDragHandler(DragHandler handler) {
    dragHandler = handler;
  }

  public void mouseDragged(MouseEvent e) {
    if (!moving.isEnabled()) return;
    if (! PlayerCardPicture.canThrow) return;

    // Event coordinates are relative to the component, so the delta stays right after each move.
    // Example: grabbed at startX 10 with the component at x 100, an event at x 15 moves it to 105.
    if (mouseDragged) {
      moving.setLocation(e.getX() + moving.getX() - startX, 
          e.getY() + moving.getY() - startY);

      // containerContains picks carry or drop cursor, and the cursor is only reassigned when it
      // changes.
      if (droppable.containerContains()) {
        if (movingContainer.getCursor() != carryCursor) {
          movingContainer.setCursor(carryCursor);
        }
      } else {
        if (movingContainer.getCursor() != dropCursor) {
          movingContainer.setCursor(dropCursor);
        }
      }
      // The handler receives the new top-left in movingContainer coordinates.
      if (dragHandler != null) {
        dragHandler.processMouseDrag(e, moving.getX(), moving.getY());
      }
    }

  }

  public void mouseMoved(MouseEvent e) {
  }

  public void mouseExited(MouseEvent e) {
    movingContainer.setCursor(Cursor.getDefaultCursor());
  }

  public void mouseEntered(MouseEvent e) {
    if (mouseDragged) {
      movingContainer.setCursor(carryCursor);
    } else {
      movingContainer.setCursor(defaultCursor);
    }
  }

  int pressedX = 0;
  int pressedY = 0;
  int releasedX = 0;
  int releasedY = 0;
  
  public void mousePressed(MouseEvent e) {
    if (!moving.isEnabled()) return;
    if (! PlayerCardPicture.canThrow) return;
    // A drag is already in progress, so this press is ignored.
    if (mouseDragged) return;
    if (!permanentContainer.isEnabled()) return;
    // Only single clicks start a lift, so the second press of a double click does nothing.
    if (e.getClickCount() != 1) return;
    if (e.getButton() == MouseEvent.BUTTON1) {
      mouseDragged = true;
      
      if (moving instanceof Invertable) {
        ((Invertable)moving).lockInversion(false);
      }
      lockedX = moving.getX();
      lockedY = moving.getY();
      
      // Adds the offsets of the component and its four nearest ancestors to turn its position into
      // movingContainer coordinates. The component must have at least four ancestors.
      int newX = moving.getX()
          + moving.getParent().getX()
          + moving.getParent().getParent().getX()
          + moving.getParent().getParent().getParent().getX()
          + moving.getParent().getParent().getParent().getParent().getX();
      int newY = moving.getY()
          + moving.getParent().getY()
          + moving.getParent().getParent().getY()
          + moving.getParent().getParent().getParent().getY()
          + moving.getParent().getParent().getParent().getParent().getY();

      permanentContainer.remove(moving);
      // The layout is saved and cleared so the explicit setLocation below is not overridden, and
      // it is put back on release.
      movingLayout = movingContainer.getLayout();
      movingContainer.setLayout(null);
      movingContainer.setLayer(moving, topLayer + 1);
      movingContainer.add(moving);
      // place moving component inside container
      moving.setLocation(newX, newY);

      startX = e.getX();
      startY = e.getY();

      movingContainer.setCursor(carryCursor);

      // Recorded after the move into movingContainer, in the same frame that release reads.
      pressedX = moving.getX();
      pressedY = moving.getY();
    }
  }

  public void mouseReleased(MouseEvent e) {
    if (!moving.isEnabled()) return;
    if (!mouseDragged) return;
    if (e.getClickCount() != 1) return;
    // With permanentContainer disabled, the drag ends by clearing the flag only, and the component
    // is not moved back.
    if (!permanentContainer.isEnabled()) {
      mouseDragged = false;
      return;
    }
    if (e.getButton() == MouseEvent.BUTTON1) {
      try {
        movingContainer.remove(moving);
        movingContainer.setLayout(movingLayout);
        permanentContainer.setLayer(moving, layer);
        permanentContainer.add(moving);
      } catch (Exception ex) {
        // put the card back above all other components of the hand
        int maxLayer = -1;
        for (int i = 0; i < permanentContainer.getComponents().length; i++) {
            if (maxLayer < permanentContainer.getLayer(permanentContainer.getComponents()[i])) {
                maxLayer = permanentContainer.getLayer(permanentContainer.getComponents()[i]);
            }
        }
        // Example: hand components on layers 0, 1 and 2 give maxLayer 2, so the card goes to layer
        // 3 before the hand is rearranged.
        permanentContainer.setLayer(moving, maxLayer + 1);
        permanentContainer.add(moving);
        ((CardsHand)permanentContainer).arrangeCards();
      }

      releasedX = moving.getX();
      releasedY = moving.getY();

      // Equal press and release positions mean the component never moved. This is passed to
      // droppable together with isDoubleClick.
      boolean notDragged = (pressedX == releasedX && pressedY == releasedY);
      
      try {
        // False from droppable means the drop was refused, so the component returns to its locked
        // spot and inversion is unlocked. Exceptions from droppable are only printed, and the
        // cleanup below still runs.
        if (! droppable.dropped(isDoubleClick, notDragged)) {
          moving.setLocation(lockedX, lockedY);
          if (moving instanceof Invertable) {
            ((Invertable)moving).unlockInversion(false);
          }
        }
      } catch (Exception ex) {
        ex.printStackTrace();
      }

      movingContainer.setCursor(Cursor.getDefaultCursor());
      movingContainer.repaint();
      // revalidate lets permanentContainer's layout place the returned component.
      permanentContainer.revalidate();
      permanentContainer.repaint();
      mouseDragged = false;
    }
  }

  /**
   * Stores the home position and moves the component there at once.
   */
  public void fixLocation(int x, int y) {
    fixedX = x;
    fixedY = y;
    moving.setLocation(fixedX, fixedY);
  }

  public void returnObject() {
    moving.setLocation(fixedX, fixedY);
    if (moving instanceof Invertable) {
      ((Invertable)moving).unlockInversion(false);
    }
  }

  /**
   * Acts only while the component sits in movingContainer. It then restores the home spot,
   * movingContainer's layout and the saved layer in permanentContainer.
   */
  public void returnToHand() {
    try {
      boolean is = false;
      for (int i = 0; i < movingContainer.getComponents().length; i++) {
        Component c = movingContainer.getComponents()[i];
        if (c == moving) {
          is = true;
        }
      }
      if (is) {
        moving.setLocation(fixedX, fixedY);
        movingContainer.remove(moving);
        movingContainer.setLayout(movingLayout);
        permanentContainer.setLayer(moving, layer);
        permanentContainer.add(moving);
        movingContainer.repaint();
        permanentContainer.repaint();
      }
    } catch (Exception ex) {
      // On failure it waits 100 ms, and it retries only if that wait is interrupted.
      try {
        Thread.sleep(100);
      } catch (InterruptedException ex1) {
        ex1.printStackTrace();
        returnToHand();
      }
    }
  }
  
  static {
    // All three cursors start as the platform default. carryCursor and dropCursor are public and
    // can be replaced.
    Toolkit.getDefaultToolkit();
    defaultCursor = Cursor.getDefaultCursor();
    carryCursor = Cursor.getDefaultCursor();
    dropCursor = Cursor.getDefaultCursor();
  }
}
