/*
 * BrownScrollPane given the four-colour form.textarea border (bottom, right, top, left keys) and
 * no size cap.
 */
package com.aldetor.gui.common;

import com.aldetor.client.resource.PropertyUtils;

import java.awt.Component;
import java.awt.Dimension;

/**
 * FormScrollPane
 */
public final class FormScrollPane extends BrownScrollPane 
{
	public FormScrollPane(final Component pan) 
	{
		super(pan);
		setBorder(new PainterBorder(
					PropertyUtils.getColorProperty("form.textarea.border.bottom"), 
					PropertyUtils.getColorProperty("form.textarea.border.right"), 
					PropertyUtils.getColorProperty("form.textarea.border.top"), 
					PropertyUtils.getColorProperty("form.textarea.border.left")));
		// Integer.MAX_VALUE on both axes lets layouts such as BoxLayout stretch the pane without
		// limit.
		setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
	}
}
