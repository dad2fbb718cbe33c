package com.aldetor.gui.common;

import com.aldetor.client.resource.PropertyUtils;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JComponent;

/**
 * Horizontal separator that takes its parent's width and tiles the form.delimiter image along it.
 */
public final class  Delimiter extends JComponent
	{

	private static final Image IMAGE = PropertyUtils.getImageProperty("form.delimiter");


	/**
	 * Gets the preferred size of the delimiter.
	 * Parent width as width, image height as height
	 */

	public final Dimension getPreferredSize()
		{
		// Needs a parent; calling this before the component is added throws an exception.
		Dimension par = getParent().getSize();
		return new Dimension((int)par.getWidth(), IMAGE.getHeight(this));
		}

	public final Dimension getMinimumSize()
		{
		return getPreferredSize();
		}

	public Dimension getMaximumSize()
		{
		return getPreferredSize();
		}

	/**
	 * Draws itself as several tiles of the background image.
	 */

	public final void paint(Graphics g)
		{
		// Paints the image tiles with no background fill first.
		ChangingButton.fillWithImage(this, IMAGE, g, getWidth(), 0);
		}

	}
