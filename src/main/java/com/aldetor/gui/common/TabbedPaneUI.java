package com.aldetor.gui.common;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

/**
 * The UI of the form tabbed panes: tabs get the pictures TabbedPane.iconLeftTop and
 * TabbedPane.iconRightTop in their upper corners, and the content area an inner line in
 * TabbedPane.borderInner.
 */
public class TabbedPaneUI extends BasicTabbedPaneUI {
	private Icon leftTop;
	private Icon rightTop;
	private Color borderInner;

	public static ComponentUI createUI(JComponent c) {
		return new TabbedPaneUI();
	}

	protected void installDefaults() {
		super.installDefaults();
		leftTop = UIManager.getIcon("TabbedPane.iconLeftTop");
		rightTop = UIManager.getIcon("TabbedPane.iconRightTop");
		borderInner = UIManager.getColor("TabbedPane.borderInner");
	}

	protected void paintTabBorder(Graphics g, int tabPlacement, int tabIndex, int x, int y, int w, int h, boolean isSelected) {
		super.paintTabBorder(g, tabPlacement, tabIndex, x, y, w, h, isSelected);
		if (leftTop != null && leftTop.getIconWidth() > 0)
			leftTop.paintIcon(tabPane, g, x, y);
		if (rightTop != null && rightTop.getIconWidth() > 0)
			rightTop.paintIcon(tabPane, g, x + w - rightTop.getIconWidth(), y);
	}

	protected void paintContentBorder(Graphics g, int tabPlacement, int selectedIndex) {
		super.paintContentBorder(g, tabPlacement, selectedIndex);
		if (borderInner == null)
			return;
		Rectangle r = tabPane.getBounds();
		int top = calculateTabAreaHeight(tabPlacement, runCount, maxTabHeight);
		if (tabPlacement != TOP)
			top = 0;
		g.setColor(borderInner);
		g.drawRect(1, top + 1, r.width - 3, r.height - top - 3);
	}
}
