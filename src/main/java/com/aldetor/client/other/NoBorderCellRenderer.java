package com.aldetor.client.other;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * A cell renderer that draws no focus border around the focused cell.
 */
public class NoBorderCellRenderer extends DefaultTableCellRenderer {

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		Component c = super.getTableCellRendererComponent(table, value, isSelected, false, row, column);
		((JComponent)c).setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		return c;
	}
}
