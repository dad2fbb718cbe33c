package com.aldetor.client.table.bura;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Lays the log panel's children one under another at their preferred sizes; hidden children take
 * no room, so a row grows and shrinks with its details.
 */
public class BuraLogLayout implements LayoutManager {

	public void addLayoutComponent(String name, Component comp) {
	}

	public void removeLayoutComponent(Component comp) {
	}

	public void layoutContainer(Container container) {
		Insets insets = container.getInsets();
		int y = insets.top;
		for (int i = 0; i < container.getComponentCount(); i++) {
			Component c = container.getComponent(i);
			if (c.isVisible()) {
				Dimension d = c.getPreferredSize();
				c.setBounds(insets.left, y, d.width, d.height);
				y += d.height;
			}
		}
	}

	public Dimension preferredLayoutSize(Container container) {
		Insets insets = container.getInsets();
		Dimension total = new Dimension(0, 0);
		for (int i = 0; i < container.getComponentCount(); i++) {
			Component c = container.getComponent(i);
			if (c.isVisible()) {
				Dimension d = c.getPreferredSize();
				total.width = Math.max(total.width, d.width);
				total.height += d.height;
			}
		}
		total.width += insets.left + insets.right;
		total.height += insets.top + insets.bottom;
		return total;
	}

	public Dimension minimumLayoutSize(Container container) {
		return preferredLayoutSize(container);
	}
}
