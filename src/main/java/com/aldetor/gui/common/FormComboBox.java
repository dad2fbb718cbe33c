/*
 * A JComboBox styled from the input.* properties, with a text-input border, a FormListRenderer and
 * a FormComboBoxUI.
 */
package com.aldetor.gui.common;

import com.aldetor.client.resource.PropertyUtils;

import java.awt.Dimension;
import java.awt.Font;
import java.util.Vector;

import javax.swing.JComboBox;

public class FormComboBox extends JComboBox
	{

	public FormComboBox(Vector v,int extendedLength)
		{
		super(v);
		setBorder(new TextInputBorder());
		setBackground(PropertyUtils.getColorProperty("input.color"));
		setForeground(PropertyUtils.getColorProperty("input.font.color"));
		setFont(new Font(PropertyUtils.getStringProperty("input.font.face"),
				Font.PLAIN,
				PropertyUtils.getIntProperty("input.font.size")));
		setRenderer(new FormListRenderer());
		// extendedLength goes to the UI; the -1 passed by the shorter constructors keeps the popup
		// as wide as the box.
		setUI(new FormComboBoxUI(extendedLength));
		}

	public FormComboBox(Vector v)
		{
		this(v, -1);
		}

	public FormComboBox(int extendedLength)
		{
		this(new Vector(),extendedLength);
		}

	public FormComboBox()
		{
		this(new Vector(), -1);
		}

	public Dimension getMaximumSize()
		{
		// The height is capped at the preferred height, so box-style layouts can widen the combo
		// box but not stretch it vertically.
		return new Dimension(super.getMaximumSize().width, getPreferredSize().height);
		}
	}
