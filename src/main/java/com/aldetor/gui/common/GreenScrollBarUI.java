/*
 * Scroll bar UI that paints its buttons, track and thumb from images looked up by property key. A
 * static table maps each orientation to a Names record of seven keys; the constructor picks the
 * record for its bar's orientation, and each paint method loads images through it, tiling the
 * track and thumb body and drawing end caps and a centre image on top. The bar's preferred size
 * and the minimum thumb size both equal the centre image's size.
 */
package com.aldetor.gui.common;

import com.aldetor.client.resource.PropertyUtils;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicScrollBarUI;

/**
 * GreenScrollBarUI
 */
public class GreenScrollBarUI extends BasicScrollBarUI 
{
	/**
	 * The bar this UI was built for; also the image observer for size queries in
	 * getMinimumThumbSize.
	 */
	private JScrollBar scroll = null;

	/**
	 * Shared by all instances: keys are Integer orientation constants, values are Names records,
	 * filled once by the static block.
	 */
	static final Hashtable namesconst = new Hashtable();
	
	/**
	 * Property keys for one orientation: the two arrow-button icons, the track background, and the
	 * thumb's two end caps, tiled body and centre image.
	 */
	static final class Names 
	{

		String         up;

		String         down;

		String         bg;

		String         carret_bottom;

		String         carret_top;

		String         carret_bg;

		String         carret_middle;

		Names(String u, 
			  String d,  
			  String b, 
			  String bo, 
			  String t, 
			  String cb, 
			  String mid) 
		{
			up = u;
			down = d;
			bg = b;
			carret_bottom = bo;
			carret_top = t;
			carret_bg = cb;
			carret_middle = mid;
		}
	}

	static 
	{
		Names vert = new Names("scrollbar3.up",
							   "scrollbar3.down",
							   "scrollbar3.bg",
							   "scrollbar3.carret.bottom",
							   "scrollbar3.carret.top",
							   "scrollbar3.carret.bg",
							   "scrollbar3.carret.middle");
		
		// In the horizontal record the up slot holds the .down.horiz key and the down slot the
		// .up.horiz key, so the decrease button shows the down.horiz image.
		Names horiz = new Names("scrollbar3.down.horiz",
								"scrollbar3.up.horiz",
								"scrollbar3.bg.horiz",
								"scrollbar3.carret.bottom.horiz",
								"scrollbar3.carret.top.horiz",
								"scrollbar3.carret.bg.horiz",
								"scrollbar3.carret.middle.horiz");

		namesconst.put(new Integer(SwingConstants.VERTICAL), vert);
		namesconst.put(new Integer(SwingConstants.HORIZONTAL), horiz);
	}

	private final Names names;

	private int orient = -1;

	GreenScrollBarUI(final JScrollBar scrollBar) 
	{
		super();
		scroll = scrollBar;
		orient = scroll.getOrientation();
		// Orientation is read once, here; every later call uses this record.
		names = (Names)(namesconst.get(new Integer(orient)));
	}

	/**
	 * The decrease (up or left) button gets the names.up icon and the increase button gets
	 * names.down.
	 */
	protected final JButton createDecreaseButton(final int orientation) 
	{
		EmptyButton e = new EmptyButton(orientation, PropertyUtils
				.getImageIconProperty(names.up));
		return e;
	}

	protected final JButton createIncreaseButton(final int orientation) 
	{
		EmptyButton e = new EmptyButton(orientation, PropertyUtils
				.getImageIconProperty(names.down));
		return e;
	}

	protected final void paintTrack(final Graphics g, 
			final JComponent c, 
			final Rectangle thumbBounds) 
	{
		Image img = PropertyUtils.getImageProperty(names.bg);
		// The rectangle is the track bounds that BasicScrollBarUI passes in despite the parameter
		// name; vertical bars tile the background downward over its height, horizontal bars across
		// its width.
		if (orient == SwingConstants.VERTICAL) 
		{
			HorizontalButton.fillWithImageVert(c, img, g, thumbBounds.height,
					thumbBounds.y);
		} 
		else if (orient == SwingConstants.HORIZONTAL) 
		{
			HorizontalButton.fillWithImage(c, img, g, thumbBounds.width,
					thumbBounds.x);
		}
	}

	protected final void paintThumb(final Graphics g, 
			final JComponent c, 
			final Rectangle thumbBounds) 
	{
		final Image bot = PropertyUtils.getImageProperty(names.carret_bottom);
		final Image top = PropertyUtils.getImageProperty(names.carret_top);
		final Image bg = PropertyUtils.getImageProperty(names.carret_bg);
		final Image mid = PropertyUtils
				.getImageProperty(names.carret_middle);
		if (orient == SwingConstants.VERTICAL) 
		{
			// Body is tiled from just below the top cap for the height minus the bottom cap, then
			// the centre image and both caps are drawn over it at x 0. Example: y 40, height 60,
			// caps 5 high, centre 10 high: body from 45 for 55 pixels, centre at 65, bottom cap at
			// 95.
			HorizontalButton.fillWithImageVert(c, bg, g,
					thumbBounds.height - bot.getHeight(c), thumbBounds.y
							+ top.getHeight(c));
			g.drawImage(mid, 0, thumbBounds.y
					+ (thumbBounds.height - mid.getHeight(c)) / 2, c);
			g.drawImage(top, 0, thumbBounds.y, c);
			g.drawImage(bot, 0, thumbBounds.y + thumbBounds.height
					- bot.getHeight(c), c);
		}
		else if (orient == SwingConstants.HORIZONTAL) 
		{
			// Mirrors the vertical case along x, with bot as the left cap and top as the right
			// cap; the body starts after bot's width and spans the width minus top's width.
			HorizontalButton.fillWithImage(c, bg, g,
					thumbBounds.width - top.getWidth(c), thumbBounds.x
							+ bot.getWidth(c));
			g.drawImage(mid, thumbBounds.x
					+ (thumbBounds.width - mid.getWidth(c)) / 2, 0, c);
			g.drawImage(bot, thumbBounds.x, 0, c);
			g.drawImage(top, thumbBounds.x + thumbBounds.width
					- top.getWidth(c), 0, c);
		}
	}

	/**
	 * The minimum thumb is the centre image's own size, so the grip fits inside a thumb at its
	 * minimum.
	 */
	protected final Dimension getMinimumThumbSize() 
	{
		Image mid = PropertyUtils
				.getImageProperty(names.carret_middle);
		return new Dimension(mid.getWidth(scroll), mid.getHeight(scroll));
	}

	/**
	 * Using that same size makes a vertical bar as wide as the centre image and a horizontal bar
	 * as tall.
	 */
	public final Dimension getPreferredSize(final JComponent c) 
	{
		return getMinimumThumbSize();
	}

}
