package com.aldetor.prefnew;

import java.awt.Dimension;

import javax.swing.JLayeredPane;

/**
 * Панель, на которой отображаются выбрасываемые игроком карты. Точнее панель, на которой лежат
 * JLabel с соответствующими картинками.
 */

public class PreferanceCardsTablePanel extends JLayeredPane {
	/**
	 * Fixed size: preferred, minimum and maximum are all 160 by 160, so layouts can neither grow
	 * nor shrink the panel.
	 */
	protected final Dimension PANEL_SIZE = new Dimension(160, 160);

	public PreferanceCardsTablePanel() {
		setOpaque(true);
		setSize(PANEL_SIZE);
		setPreferredSize(PANEL_SIZE);
		setMaximumSize(PANEL_SIZE);
		setMinimumSize(PANEL_SIZE);
	}

	/**
	 * Removes every card label and repaints; revalidate is needed after the child list changes.
	 */
	public void clearField() {
		removeAll();
		revalidate();
		repaint();
	}
}
