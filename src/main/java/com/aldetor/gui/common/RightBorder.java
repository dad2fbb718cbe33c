package com.aldetor.gui.common;

import com.aldetor.client.resource.PropertyUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.JPanel;

/**
 * A right border. A border has component models: border and outer border.
 * So in fact a border is a panel.
 * The background colors of the components are taken from the property file.
 */
final class RightBorder extends ResizingBorder
{

  /**
   * Constructs the border.
   */
  RightBorder()
  {
    // set the parent values
    setPreferredSize(new Dimension(
            PropertyUtils.getIntProperty("win.border.outer.right.width")+
            PropertyUtils.getIntProperty("win.border.right.width"), 15));
    // panel setting
    setLayout(new BorderLayout());
    // set the background for this component
    setBackground(PropertyUtils.getColorProperty("win.border.outer.color"));
    // initialize
    Component center =
            Box.createHorizontalStrut(PropertyUtils.getIntProperty(
            "win.border.right.width"));
    // The preferred width set above is the sum of the two strut widths, so the center and the
    // outer part together fill it exactly.
    Component right =
            Box.createHorizontalStrut(PropertyUtils.getIntProperty(
            "win.border.outer.right.width"));
    // paint the center
    JPanel centerPanel = new JPanel();
    // The center panel paints the inner border color over the outer color set on this panel.
    centerPanel.setBackground(
            PropertyUtils.getColorProperty("win.border.color"));
    // compound the components
    centerPanel.add(center);
    // add children
    add(centerPanel, BorderLayout.CENTER);
    // The outer strut sits on the east side, so the outer color from the panel background shows at
    // the far right.
    add(right, BorderLayout.EAST);
  }
}
