/*
 * JScrollPane whose scroll bars are transparent and painted by GreenScrollBarUI, with an image
 * label in the lower-right corner where the bars meet. Both constructors pass their arguments to
 * JScrollPane first so the bars exist before customizeDesign runs.
 */
package com.aldetor.gui.common;

import com.aldetor.client.resource.PropertyUtils;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

/**
 * GreenScrollPane
 */
public class GreenScrollPane extends JScrollPane 
{
	
	public GreenScrollPane(Component view, int vsbPolicy, int hsbPolicy) {
		super(view, vsbPolicy, hsbPolicy);
		customizeDesign();
	}	
	
	public GreenScrollPane(Component pan) 
	{
		super(pan);
		customizeDesign();
	}
	
	private void customizeDesign() 
	{
		{
			JScrollBar vert = verticalScrollBar;
			vert.setOpaque(false);
			vert.setUI(new GreenScrollBarUI(vert));
		}

		{
			JScrollBar horiz = horizontalScrollBar;
			horiz.setOpaque(false);
			horiz.setUI(new GreenScrollBarUI(horiz));
		}

		// JScrollPane's layout shows this corner only when both bars are visible.
		setCorner(ScrollPaneConstants.LOWER_RIGHT_CORNER, 
				new JLabel(PropertyUtils.getImageIconProperty("scrollbar3.center")));
	}
	
	

}
