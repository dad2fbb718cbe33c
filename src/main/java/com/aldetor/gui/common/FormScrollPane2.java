/*
 * Plain JScrollPane with the same form.textarea border and unlimited maximum size as
 * FormScrollPane, plus transparent scroll bars drawn by MyScrollBar2UI. Both constructors hand
 * their arguments to JScrollPane first, so the bars exist before customizeDesign replaces their
 * UI.
 */
package com.aldetor.gui.common;

import com.aldetor.client.resource.PropertyUtils;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

/**
 * FormScrollPane2
 */
public final class FormScrollPane2 extends JScrollPane 
{
	public FormScrollPane2(Component view, int vsbPolicy, int hsbPolicy) 
	{
		super(view, vsbPolicy, hsbPolicy);
		customizeDesign();
	}

	public FormScrollPane2(final Component pan) 
	{
		super(pan);
		customizeDesign();
	}
	
	private void customizeDesign() {
		setBorder(new PainterBorder(
					PropertyUtils.getColorProperty("form.textarea.border.bottom"), 
					PropertyUtils.getColorProperty("form.textarea.border.right"), 
					PropertyUtils.getColorProperty("form.textarea.border.top"), 
					PropertyUtils.getColorProperty("form.textarea.border.left")));
		setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));

		{
			// verticalScrollBar and horizontalScrollBar are the protected fields JScrollPane fills
			// in its constructor; each bar gets its own UI instance built for it.
			JScrollBar vert = verticalScrollBar;
			vert.setOpaque(false);
			BrownScrollBarUI scr = new MyScrollBar2UI(vert);
			vert.setUI(scr);
		}

		{
			JScrollBar horiz = horizontalScrollBar;
			horiz.setOpaque(false);
			BrownScrollBarUI scrHoriz = new MyScrollBar2UI(horiz);
			horiz.setUI(scrHoriz);
		}
		
	}
	

}
