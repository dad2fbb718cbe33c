/*
 * A JToggleButton that draws pressedBorder while held down or while selected; doDesign installs a
 * ToggleButtonUI that fills that border from UIManager, and every constructor reaches it after the
 * superclass constructor.
 */
package com.aldetor.gui.common;

import java.awt.Graphics;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JToggleButton;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * Defines a button with a pressed border.
 */
public class SimpleToggleButton extends JToggleButton
{
  public Border pressedBorder = null;

  public SimpleToggleButton(String text, boolean selected)
  {
    super(text, selected);
    doDesign();
  }

  public SimpleToggleButton(String text)
  {
    this(text, false);
  }

  public SimpleToggleButton(Icon pIcon)
  {
    super(pIcon);
    doDesign();
  }

  private void doDesign()
  {
    setUI(new ToggleButtonUI()
    {
      protected void installDefaults(AbstractButton b)
      {
        // Reads the key "ToggleButton.pressed.border" each time the UI installs its defaults; if
        // UIManager has no such key, pressedBorder becomes null and nothing is drawn in the
        // pressed state.
        super.installDefaults(b);
        ((SimpleToggleButton)b).pressedBorder = UIManager.getBorder(
                getPropertyPrefix()
                + "pressed.border");
      }

      protected String getPropertyPrefix()
      {
        return "ToggleButton.";
      }
    });
  }


  protected void paintBorder(Graphics g)
  {
    ButtonModel model = getModel();

    Border border;

    // Selected counts as pressed, so a toggled-on button keeps the pressed border until it is
    // toggled off.
    if((model.isArmed() && model.isPressed()) || model.isSelected())
    { // during pressing
      border = pressedBorder;
    }
    else
    { // usual
      border = getBorder();
    }


    if(border != null)
    {
      border.paintBorder(this, g, 0, 0, getWidth(), getHeight());
    }

  }
}
