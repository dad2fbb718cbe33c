package com.aldetor.gui.common;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.DefaultButtonModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.text.View;

/**
 * A button with no border and no margin. It is painted only with its icon and text.
 */
public class UndecoratedButton extends AbstractButton {
  static Insets NO_INSETS = new Insets(0, 0, 0, 0);

  protected void paintBorder(Graphics g) {
  }

  /**
   * Private so that instances always get their model from one of the factory methods.
   */
  private UndecoratedButton() {
    setUI(new UndecoratedButtonUI());
    setOpaque(false);
    setIconTextGap(0);
    setMargin(NO_INSETS);
  }

  public static UndecoratedButton
  createButton(Icon pDefaultIcon, Icon pSelectedIcon) {
    UndecoratedButton button = new UndecoratedButton();
    button.setModel(new DefaultButtonModel());
    button.setIcon(pDefaultIcon);
    button.setSelectedIcon(pSelectedIcon);

    return button;
  }

  public static AbstractButton createButton(String pTitle) {
    UndecoratedButton button = new UndecoratedButton();
    button.setModel(new DefaultButtonModel());
    button.setText(pTitle);

    return button;
  }

  public static UndecoratedButton
  createToggleButton(Icon pDefaultIcon, Icon pSelectedIcon) {
    UndecoratedButton button = new UndecoratedButton();
    button.setModel(new JToggleButton.ToggleButtonModel());
    button.setIcon(pDefaultIcon);
    button.setSelectedIcon(pSelectedIcon);

    return button;
  }

  public static AbstractButton createToggleButton(String pTitle) {
    UndecoratedButton button = new UndecoratedButton();
    button.setModel(new JToggleButton.ToggleButtonModel());
    button.setText(pTitle);

    return button;
  }


  private static class UndecoratedButtonUI extends ToggleButtonUI {
    /**
     * These rectangles are static and shared by all buttons. paint therefore assumes it is called
     * from one thread at a time.
     */
    private static Rectangle viewRect = new Rectangle();
    private static Rectangle textRect = new Rectangle();
    private static Rectangle iconRect = new Rectangle();

    public void paint(Graphics g, JComponent c) {
      AbstractButton b = (AbstractButton) c;
      ButtonModel model = b.getModel();

      FontMetrics fm = g.getFontMetrics();

      viewRect.x = NO_INSETS.left;
      viewRect.y = NO_INSETS.top;
      // With zero insets the view covers the whole button.
      viewRect.width = b.getWidth() - (NO_INSETS.right + viewRect.x);
      viewRect.height = b.getHeight() - (NO_INSETS.bottom + viewRect.y);

      // The rectangles are zeroed because layoutCompoundLabel writes into them and values are kept
      // from the previous paint.
      textRect.height = 0;
      textRect.width = 0;
      textRect.y = 0;
      textRect.x = 0;

      iconRect.height = 0;
      iconRect.width = 0;
      iconRect.y = 0;
      iconRect.x = 0;

      // layout the text and icon
      String text = SwingUtilities.layoutCompoundLabel
              (
                c, fm, b.getText(), b.getIcon(),
                b.getVerticalAlignment(), b.getHorizontalAlignment(),
                b.getVerticalTextPosition(), b.getHorizontalTextPosition(),
                viewRect, iconRect, textRect,
                b.getText() == null ? 0 : b.getIconTextGap()
              );

      clearTextShiftOffset();

      // draw the pressed button
      if (model.isArmed() && model.isPressed()) {
        paintButtonPressed(g, b);
      }

      // draw the icon
      if (b.getIcon() != null) {
        paintIcon(g, c, iconRect);
      }

      // draw the text
      if ((text != null) && !text.equals("")) {
        // HTML text is rendered through the view stored in the client property, not as plain text.
        View v = (View) c.getClientProperty("html");
        if (v != null) {
          v.paint(g, textRect);
        } else {
          paintText(g, b, textRect, text);
        }
      }
    }

    protected String getPropertyPrefix() {
      return "UndecoratedToggleButton.";
    }
  }
}
