/*
 * A menu button whose popup offers Move, Size, Dock and Close for its glued window; Move and Size
 * switch which inherited key listener is attached and give this button focus, while Dock and Close
 * pass the request to the window title's dock button.
 */
package com.aldetor.gui.common;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;

/**
 * A sub menu - move, size, dock, close.
 */
public final class SubMenuButton extends MenuButton
{
//******************************************************************************
// Implementation
//******************************************************************************
  /**
   * Constructs the menu and adds the menu items to the menu.
   * 
   * @param win the window using this menu button
   */
  SubMenuButton(final AbstractGluedWindow win)
  {
    super(win);
    JMenuItem menuItem = new JMenuItem(new AbstractAction("Move")
    {
      public void actionPerformed(final ActionEvent e)
      {
        // Removing the size listener first keeps the arrow keys from moving and resizing at once;
        // the Size item mirrors this the other way round.
        removeKeyListener(resizeListener);
        addKeyListener(moveListener);
        grabKeyFocus();
      }
    });
    popup.add(menuItem);
    menuItem = new JMenuItem(new AbstractAction("Size")
    {
      public void actionPerformed(final ActionEvent e)
      {
        removeKeyListener(moveListener);
        addKeyListener(resizeListener);
        grabKeyFocus();
      }
    });
    popup.add(menuItem);
    menuItem = new JMenuItem(new AbstractAction("Dock")
    {
      public void actionPerformed(final ActionEvent e)
      {
        ((AbstractGluedWindow)window).title.dockButton.dock();
      }
    });
    popup.add(menuItem);
    menuItem = new JMenuItem(new AbstractAction("Close")
    {
      public void actionPerformed(final ActionEvent e)
      {
        ((AbstractGluedWindow)window).title.dockButton.close();
      }
    });
    popup.add(menuItem);
  }

  /**
   * Request key focus.
   */
  private void grabKeyFocus()
  {
    // With focus on this button, the attached key listener receives the arrow keys.
    grabFocus();
  }
}
