/*
 * Renders list cells whose values are already JPanels by returning the panel itself, coloured red
 * when selected and white otherwise.
 */
package com.aldetor.client.table;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

public class SupervisorListRenderer implements ListCellRenderer
	{
	public Component getListCellRendererComponent(
		 JList list,
	     Object value,            // value to display
	     int index,               // cell index
	     boolean isSelected,      // selected
	     boolean cellHasFocus) // focus
		{
		// A value that is not a JPanel throws ClassCastException, and the same panel is recoloured
		// on each call.
		JPanel comp=(JPanel)value;
		if(isSelected)comp.setBackground(Color.RED);
		else
			comp.setBackground(Color.WHITE);
		return comp;
		}
	}
