/*
 * A checkbox UI whose default icon is a checked or unchecked image from properties, chosen by the
 * selection state of the one checkbox passed to its constructor. Because it stores that checkbox,
 * each instance serves only that box and should not be shared between checkboxes. main shows a
 * test checkbox using it.
 */
package com.aldetor.gui.common;

import com.aldetor.client.resource.PropertyUtils;

import java.awt.Container;
import java.awt.FlowLayout;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.plaf.basic.BasicCheckBoxUI;

public final class FormCheckboxUI extends BasicCheckBoxUI
	{

	private final JCheckBox checkbox;
	private static final ImageIcon SELECTED = PropertyUtils.getImageIconProperty("checkbox.checked");
	private static final ImageIcon NORMAL = PropertyUtils.getImageIconProperty("checkbox.unchecked");

	public FormCheckboxUI(JCheckBox checkBox)
		{
		checkbox = checkBox;
		}

	public static void main(String args[])
		{
		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		Container tableLevel = frame.getContentPane();
		tableLevel.setLayout(new FlowLayout());
		JCheckBox checkBox = new JCheckBox("test");
		checkBox.setUI(new FormCheckboxUI(checkBox));
		tableLevel.add(checkBox);
		frame.setSize(200, 200);
		frame.setVisible(true);
		}

	public final Icon getDefaultIcon()
		{
		// Reads the stored checkbox rather than any component handed in at paint time.
		return checkbox.isSelected() ? SELECTED : NORMAL;
		}

	}//class FormCheckboxUI
