/*
 * A JButton that switches its border to pressedBorder while the mouse holds it down; both
 * constructors install the same ButtonUI subclass and differ only in showing text or an icon.
 */
package com.aldetor.gui.common;

import java.awt.Graphics;

import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.border.Border;

/**
 * Defines a button with a pressing border.
 */
public class SimpleButton extends JButton
{
  /** Border used, while the button is pressed. */
  public Border pressedBorder = null;

  public SimpleButton(String text)
  {
    super(text);

    setUI(new ButtonUI()
    {
      protected String getPropertyPrefix()
      {
        return "Button.";
      }
    });
  }

  public SimpleButton(Icon pIcon)
  {
    super(pIcon);

    setUI(new ButtonUI()
    {
      protected String getPropertyPrefix()
      {
        return "Button.";
      }
    });
  }

  protected void paintBorder(Graphics g)
  {
    ButtonModel model = getModel();

    Border border;

    // Armed and pressed together means held down over the button; while pressedBorder is still
    // null, no border at all is drawn then.
    if(model.isArmed() && model.isPressed())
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
