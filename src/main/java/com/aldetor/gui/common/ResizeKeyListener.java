package com.aldetor.gui.common;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * A KeyListener for the <code>AbstractGluedWindow</code>.
 */
final class ResizeKeyListener implements KeyListener
{
//*****************************************************************************
// Attributes
//*****************************************************************************
  /**
   * The GluedWindow.
   */
  private AbstractGluedWindow window = null;
  /**
   * A default increment constant (in pixels).
   */
  private static final int STEP = 10;

//*****************************************************************************
// Implementation
//*****************************************************************************
  /**
   * Constructs with a reference of window.
   *
   * @param window the GluedWindow
   */
  ResizeKeyListener(final AbstractGluedWindow window)
  {
    // The window receives every resize request from this listener.
    this.window = window;
  }

  /**
   * Handles key pressed events.
   *
   * @param e the KeyEvent
   */
  public final void keyPressed(final KeyEvent e)
  {
    // Arrow keys move the right and bottom edges by STEP pixels; other keys are ignored.
    if(e.getKeyCode() == KeyEvent.VK_DOWN)
    {
      window.resizeRightBottomBorder(0, STEP);
    }
    else if(e.getKeyCode() == KeyEvent.VK_UP)
    {
      window.resizeRightBottomBorder(0, -STEP);
    }
    else if(e.getKeyCode() == KeyEvent.VK_RIGHT)
    {
      window.resizeRightBottomBorder(STEP, 0);
    }
    else if(e.getKeyCode() == KeyEvent.VK_LEFT)
    {
      window.resizeRightBottomBorder(-STEP, 0);
    }
  }

  /**
   * Does nothing.
   *
   * @param e the KeyEvent
   */
  public final void keyReleased(final KeyEvent e)
  {
  }

  /**
   * Does nothing.
   *
   * @param e the KeyEvent
   */
  public final void keyTyped(final KeyEvent e)
  {
  }
}
