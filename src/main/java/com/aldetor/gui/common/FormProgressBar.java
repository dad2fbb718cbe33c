/*
 * Progress bar with a two-tone bevel border whose determinate fill is drawn by tiling an image
 * across the filled part. Both constructors run doDesign to install the custom UI and border, and
 * indeterminate mode is replaced by hiding the bar.
 */
package com.aldetor.gui.common;

import com.aldetor.client.resource.PropertyUtils;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JProgressBar;
import javax.swing.plaf.basic.BasicProgressBarUI;

/**
 * FormProgressBar
 */
public class FormProgressBar extends JProgressBar {
	
	/**
	 * Constructor
	 */
	public FormProgressBar() {
		doDesign();
	}
	
	private void doDesign() {
		setUI(new ProgressBarUI());

		final Color TL = new Color(21,43,17);
		final Color BR = new Color(56,111,46);
		// Arguments follow PainterBorder's bottom, right, top, left order, so the dark colour goes
		// on top and left and the light one on bottom and right.
		setBorder(new PainterBorder(BR, BR, TL, TL));
		setBorderPainted(true);
		setOpaque(false);
	}
	
	/**
	 * @see javax.swing.JProgressBar#setIndeterminate(boolean)
	 */
	public void setIndeterminate(boolean newValue) {
		// Turning indeterminate mode on hides the bar and turning it off shows it; super is not
		// called, so the base indeterminate state is never set.
		setVisible(!newValue);
	}
	
	/**
	 * Constructor
	 */
  	public FormProgressBar(int min, int max) {
  		super(min, max);
  		doDesign();
  	}

	public static final class ProgressBarUI extends javax.swing.plaf.basic.BasicProgressBarUI
	{
	 	private static final Icon FILLER = PropertyUtils.getImageIcon("sys/ver_upl_pb_fill.png");

		protected void paintDeterminate(Graphics g, JComponent c)
		{
			// With a non-2D Graphics nothing is filled.
			if (!(g instanceof Graphics2D))
				return;

			Insets b = progressBar.getInsets(); // area for border
			int barRectWidth = progressBar.getWidth() - (b.right + b.left);
			int barRectHeight = progressBar.getHeight() - (b.top + b.bottom);
		
			// amountFull is the filled width in pixels inside the insets, as computed by the base
			// UI.
			int amountFull = getAmountFull(b, barRectWidth, barRectHeight);

			Graphics2D g2 = (Graphics2D)g;
			g2.setColor(progressBar.getForeground());
		    Graphics cg = g.create();

		    // The clip stops drawing at the fill edge, so the last tile is cut. Example: left
		    // inset 1, fill 25, tile width 10 gives tiles at x 1, 11 and 21, the third clipped to
		    // 5 pixels.
		    cg.setClip(b.left, b.top, amountFull, barRectHeight );
		
			int xpos = b.left; 
			while ( (amountFull + b.left - xpos) > 0)
			{
		    	FILLER.paintIcon(c, cg, xpos, b.top);
				xpos += FILLER.getIconWidth(); 
			}
			cg.dispose();
		}		
	}
}
