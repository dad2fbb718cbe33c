package com.aldetor.client.table.xo;

import com.aldetor.client.convention.XoConvention;
import com.aldetor.server.xo.XoConstants;
import com.aldetor.server.xo.XoPosition;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

/**
 * The xo board: one cell per field, holding an XoConstants sign. A click on an empty cell, while
 * the table is not blocked, makes the player's move there.
 */
public class XoGameTableVisual extends JTable {
	private static final int CELL = 24;

	public XoGameTableVisual(XoConvention convention, final XoTable table) {
		super(new DefaultTableModel(convention.getGameSideLength(), convention.getGameSideLength()) {
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		});
		setTableHeader(null);
		setRowHeight(CELL);
		for (int i = 0; i < getColumnCount(); i++)
			getColumnModel().getColumn(i).setPreferredWidth(CELL);
		setAutoResizeMode(AUTO_RESIZE_OFF);
		setRowSelectionAllowed(false);
		setGridColor(Color.GRAY);
		setFont(getFont().deriveFont(Font.BOLD, 16f));
		setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {
			public Component getTableCellRendererComponent(JTable t, Object value, boolean selected,
					boolean focus, int row, int column) {
				JLabel l = (JLabel) super.getTableCellRendererComponent(t, "", false, false, row, column);
				int sign = value == null ? XoConstants.EMPTY : ((Integer) value).intValue();
				l.setHorizontalAlignment(SwingConstants.CENTER);
				l.setText(sign == XoConstants.CROSS || sign == XoConstants.CROSS_HIGHLIGHT || sign == XoConstants.CROSS_FILLED ? "X"
						: sign == XoConstants.EMPTY ? "" : "O");
				l.setForeground(sign == XoConstants.CROSS_HIGHLIGHT || sign == XoConstants.HOLE_HIGHLIGHT ? Color.RED : Color.BLACK);
				l.setBackground(sign == XoConstants.CROSS_FILLED || sign == XoConstants.HOLE_FILLED ? Color.YELLOW : Color.WHITE);
				return l;
			}
		});
		setPreferredScrollableViewportSize(getPreferredSize());
		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				int row = rowAtPoint(e.getPoint());
				int column = columnAtPoint(e.getPoint());
				if (table.isTableBlocked() || row < 0 || column < 0)
					return;
				// The board is indexed [x][y] and shown as (row y, column x).
				if (table.getChip(column, row) == XoConstants.EMPTY)
					table.performMove(new XoPosition(column, row, table.getFigureSign()));
			}
		});
	}
}
