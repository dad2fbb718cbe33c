/*
 * Table cell renderer that draws integer codes as centred coloured marks: 0 blank, 1 O, 2 X, 3
 * bold O, 4 bold X, and 5 bold O, 6 bold X and 8 bold E, the last three on a green background.
 * Codes 0 to 4 are opaque only when the row is selected, so the table shows through; other
 * integers and non-integer values keep the superclass's text and colours.
 */
package com.aldetor.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class BeigeTableCellRenderer extends DefaultTableCellRenderer {
	
	public BeigeTableCellRenderer() {
		setOpaque(false);
	}
	public void paint(Graphics g) {
  		super.paint(g);
  	}
  
	public Component getTableCellRendererComponent(JTable table, Object value, 
	           boolean isSelected, boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, 
		           row, column);
		// The font is reset on every call because one renderer instance paints many cells; without
		// it a bold font derived for an earlier cell would carry over.
		setFont(new Font("georgia", Font.PLAIN, 11));
		
		if (value instanceof Integer) {
			Boolean x_fl = new Boolean((((Integer)value).intValue() == 2) || (((Integer)value).intValue() == 4));
			Boolean o_fl = new Boolean((((Integer)value).intValue() == 1) || (((Integer)value).intValue() == 3));

			if (((Integer)value).intValue() == 0) {
				setText("");
				setOpaque(isSelected);
			}
			else if (x_fl.booleanValue()) { // 2 - X; 4 - bold X.
				setText("X");
				setForeground(new Color(255, 1, 1));
				setOpaque(isSelected);
				if (((Integer)value).intValue() == 4)
					setFont(getFont().deriveFont(Font.BOLD));
			} else if (((Integer)value).intValue() == 6) {
				setText("X");
				setForeground(new Color(255, 1, 1));
				setFont(getFont().deriveFont(Font.BOLD));
				setBackground(new Color(1, 255, 1));
				setOpaque(true);
			} else if (((Integer)value).intValue() == 8) {
				setText("E");
				setForeground(new Color(1, 1, 255));
				setFont(getFont().deriveFont(Font.BOLD));
				setBackground(new Color(1, 255, 1));
				setOpaque(true);
			} else if (o_fl.booleanValue()) {
				setText("O");
				setForeground(new Color(1, 1, 255));
				setOpaque(isSelected);
				if (((Integer)value).intValue() == 3)
					setFont(getFont().deriveFont(Font.BOLD));
			} else if (((Integer)value).intValue() == 5) {
				setText("O");
				setForeground(new Color(1, 1, 255));
				setFont(getFont().deriveFont(Font.BOLD));
				setBackground(new Color(1, 255, 1));
				setOpaque(true);
			}
		}
		setHorizontalAlignment(SwingConstants.CENTER);
		return this;
	}
	public JLabel getLabel(String text) {
		// Pads the text with a space on each side.
		return new JLabel(" "+text+" ", SwingConstants.CENTER); 
	}
}
