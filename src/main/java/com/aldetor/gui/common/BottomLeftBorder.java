/*
 * Bottom-left corner piece of a window border, built like the bottom edge with an added outer
 * strip down its left side.
 */
package com.aldetor.gui.common;

import com.aldetor.client.resource.PropertyUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.JPanel;

public final class BottomLeftBorder extends ResizingBorder {

	public BottomLeftBorder() {
		super();
		// Height is the inner bottom height plus the outer bottom height, so 6 and 2 give 8; width
		// is 15.
		setPreferredSize(new Dimension(15, PropertyUtils.getIntProperty("win.border.bottom.height") + PropertyUtils.getIntProperty("win.border.outer.bottom.height")));

		setLayout(new BorderLayout());

		Component center = Box.createHorizontalStrut(PropertyUtils.getIntProperty("win.border.bottom.height"));
		Component right = Box.createVerticalStrut(PropertyUtils.getIntProperty("win.border.outer.bottom.height"));
		Component bottom = Box.createHorizontalStrut(PropertyUtils.getIntProperty("win.border.outer.left.width"));
		setBackground(PropertyUtils.getColorProperty("win.border.outer.color"));
		JPanel centerPanel = new JPanel();
		centerPanel.setBackground(PropertyUtils.getColorProperty("win.border.color"));
		centerPanel.add(center);
		add(centerPanel, BorderLayout.CENTER);
		add(right, BorderLayout.SOUTH);
		// This strut sits at WEST, so its width, the outer left width, sets the outer-color strip
		// along the left side.
		add(bottom, BorderLayout.WEST);
	}

}
