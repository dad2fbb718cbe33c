package com.aldetor.gui.common;

import javax.swing.JPanel;

/**
 * Defines a resizing border for the <code>GluedWindow</code>.
 * A resizing border includes the right, bottom and bottom right corner.
 */
public abstract class ResizingBorder extends JPanel
{
  /**
   * Package visibility.
   */
  ResizingBorder()
  {
  }
}
