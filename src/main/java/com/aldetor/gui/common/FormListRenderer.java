/*
 * Combo-box style renderer that colours selected rows from the formlist.selected.* properties and
 * other rows from the list's own colours. Its public setBackground and setForeground do nothing,
 * so colour calls made through them, including the base renderer's, have no effect;
 * getListCellRendererComponent sets the real colours through super after the base renderer has
 * run.
 */
package com.aldetor.gui.common;

import com.aldetor.client.resource.PropertyUtils;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JList;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

/**
 * FormListRenderer
 */
public class FormListRenderer extends BasicComboBoxRenderer {
	/* selectedBg color*/
	private Color selectedBg = null;
	/* field with color*/
	private Color selectedColor = null;
		
	/**
	 * Constructor
	 */
	public FormListRenderer() {

		selectedBg = PropertyUtils.getColorProperty("formlist.selected.bg.color");	
     		
		selectedColor = PropertyUtils.getColorProperty("formlist.selected.color");

		// Four pixels of left padding keep the text off the list edge.
		setBorder( new EmptyBorder(0, 4, 0, 0) );
	}
	
	/**
	 * setBackground
	 * @param c
	 */
	public final void setBackground(Color c) {
		// empty
	}

	/**
	 * setForeground
	 * @param c
	 */
	public final void setForeground(Color c) {
		// empty
	}
    
	/**
	 * @see javax.swing.ListCellRenderer#getListCellRendererComponent(JList, Object, int, boolean, boolean)
	 */
  	public Component getListCellRendererComponent(JList list, Object value, 
			int index, boolean isSelected, boolean cellHasFocus) {
		Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		
		if (isSelected) {
			// super is required here because this class's own setters ignore every call.
			super.setBackground(selectedBg);
			super.setForeground(selectedColor);
		} else {
			super.setBackground(list.getBackground());
			super.setForeground(list.getForeground());
		}
		return comp;
	}
	
}
