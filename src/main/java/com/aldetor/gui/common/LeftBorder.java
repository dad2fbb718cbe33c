/*
 * Builds the left window edge from two coloured bands. An outer strip in the WEST region shows
 * this component's background, set to win.border.outer.color. An inner panel in win.border.color
 * fills the rest.
 */
package com.aldetor.gui.common;

import com.aldetor.client.resource.PropertyUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.JPanel;

final class LeftBorder extends ResizingBorder{
    LeftBorder(){
        // The preferred width is the inner plus the outer width from properties, so widths 4 and 2
        // give 6. The height is a fixed preferred 15.
        setPreferredSize(new Dimension(PropertyUtils.getIntProperty("win.border.left.width")+PropertyUtils.getIntProperty("win.border.outer.left.width"), 15));
        setLayout(new BorderLayout());
        Component center = Box.createHorizontalStrut(PropertyUtils.getIntProperty("win.border.left.width"));
        Component right = Box.createHorizontalStrut(PropertyUtils.getIntProperty("win.border.outer.left.width"));
        setBackground(PropertyUtils.getColorProperty("win.border.outer.color"));
        JPanel centerPanel = new JPanel();
        centerPanel.setBackground(PropertyUtils.getColorProperty("win.border.color"));
        centerPanel.add(center);
        add(centerPanel, BorderLayout.CENTER);
        // The outer strut goes in WEST so it lies at the far left. The colour seen there comes
        // from this component's background, not from the strut.
        add(right, BorderLayout.WEST);
    }
}
