/*
 * A checkbox drawn with two icons supplied by properties in place of the look-and-feel icons; it
 * is transparent and has no margins.
 */
package com.aldetor.gui.common;

import com.aldetor.client.resource.PropertyUtils;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;

public class FormCheckBox extends JCheckBox
	{
	/**
	 * Loaded once and shared by every instance.
	 */
	private static final ImageIcon UNCHECKED = PropertyUtils.getImageIconProperty("checkbox13.unchecked");
	private static final ImageIcon CHECKED = PropertyUtils.getImageIconProperty("checkbox13.checked");

	public FormCheckBox()
		{
		this(null);
		}

	public FormCheckBox(String text)
		{
		this(text, false);
		}

	public FormCheckBox(String text, boolean selected)
		{
		super(text, selected);
		setIcons();
		}

	private void setIcons()
		{
		setIcon(UNCHECKED);
		setSelectedIcon(CHECKED);
		setMargin(new Insets(0, 0, 0, 0));
		setOpaque(false);
		// Only the minimum size is fixed, at 20 by 15; the preferred size still follows the text
		// and icon.
		setMinimumSize(new Dimension(20, 15));
		}
	}
