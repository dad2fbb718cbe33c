/*
 * Bottom edge piece of a window border: an inner strip in the border color above an outer strip in
 * the outer color, both sized from window-border properties.
 */
package com.aldetor.gui.common;

import com.aldetor.client.resource.PropertyUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.JPanel;

public final class BottomBorder extends ResizingBorder {

	public BottomBorder() {
		super();
		// Height is the sum of both strips, so 6 and 2 pixels give 8; width is 15.
		setPreferredSize(new Dimension(15, PropertyUtils.getIntProperty("win.border.outer.bottom.height") + PropertyUtils.getIntProperty("win.border.bottom.height")));
		
		setLayout(new BorderLayout());

		Component center = Box.createHorizontalStrut(PropertyUtils.getIntProperty("win.border.bottom.height"));
		Component right = Box.createVerticalStrut(PropertyUtils.getIntProperty("win.border.outer.bottom.height"));
		setBackground(PropertyUtils.getColorProperty("win.border.outer.color"));
		JPanel centerPanel = new JPanel();
		centerPanel.setBackground(PropertyUtils.getColorProperty("win.border.color"));
		centerPanel.add(center);
		add(centerPanel, BorderLayout.CENTER);
		// The vertical strut at SOUTH sets the outer strip's height, and the panel's outer-color
		// background shows around it.
		add(right, BorderLayout.SOUTH);
	}

}
