package com.aldetor.gui.common;

import com.aldetor.client.resource.PropertyUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Window title bar, laid out left to right: menu icon, caption, external buttons, then the dock
 * button.
 */
public final class Title extends JPanel {

  public DockButton dockButton = null;

  private final Box icon;
  private final Box buttons;
  private final Box extButtons;

  private final String caption;
  private JLabel captionLabel;


  Title(String text) {
    super();

    setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));
    caption = text;
    setBackground(PropertyUtils.getColorProperty("win.title.bgcolor"));
    setOpaque(true);
    setBorder(BorderFactory.createEmptyBorder(3, 1, 3, 0));
    icon = new Box(BoxLayout.Y_AXIS);
    add(icon);

    captionLabel = new JLabel(caption);
    captionLabel.setFont(new Font(PropertyUtils.getStringProperty("win.title.font"), Font.BOLD,
                                  PropertyUtils.getIntProperty("win.title.font.size")));
    captionLabel.setForeground(PropertyUtils.getColorProperty("win.title.font.color"));
    add(Box.createHorizontalStrut(7));
    add(captionLabel);
    add(Box.createHorizontalGlue());
    extButtons = new Box(BoxLayout.LINE_AXIS);
    add(extButtons);
    buttons = new Box(BoxLayout.Y_AXIS);
    add(buttons);
  }


  /**
   * The glue-move adapter lets dragging the title bar move the window.
   */
  final void setButtons(MenuButton menuButton,
                        DockButton db,
                        AbstractGluedWindow wind) {
    dockButton = db;
    final GlueMoveWindowAdapter adapter = new GlueMoveWindowAdapter(wind);
    addMouseMotionListener(adapter);
    addMouseListener(adapter);

    icon.add(menuButton);

    buttons.add(dockButton);
  }

  public void addExtButton(Component pComponent) {
    // A 4px strut goes only between buttons. Three buttons get two struts.
    if (extButtons.getComponentCount() > 0) {
      extButtons.add(Box.createHorizontalStrut(4));
    }
    extButtons.add(pComponent);
  }

  public JLabel getCaptionLabel() {
    return captionLabel;
  }

  public final String toString() {
    return caption;
  }

  /**
   * Standalone preview of a title bar with no buttons set.
   */
  public static void main(String[] args) {
    JFrame frame = new JFrame();
    frame.setSize(500, 20);
    frame.setLocation(0, 0);
    frame.getContentPane().setLayout(new BorderLayout());
    Title title = new Title("AAA");
    frame.getContentPane().add(title, BorderLayout.CENTER);
    frame.setVisible(true);


  }
}
