package com.aldetor.gui.common;

import com.aldetor.client.resource.PropertyUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Box;

final class TopBorder extends ResizingBorder {

  TopBorder() {
    super();
    // Width 15 is nominal. The height comes from properties, and the strut below keeps the same
    // height in the north slot.
    setPreferredSize(new Dimension(15,
            PropertyUtils.getIntProperty("win.border.outer.top.height")));
    setLayout(new BorderLayout());

    Component right = Box.createVerticalStrut(PropertyUtils.getIntProperty("win.border.outer.top.height"));
    setBackground(PropertyUtils.getColorProperty("win.border.outer.top.color"));

    add(right, BorderLayout.NORTH);
  }

}
