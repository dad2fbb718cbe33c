/*
 * Draws a scroll bar from images named by property keys, with one key set per orientation. The
 * constructor reads the bar's orientation once and picks the set from a static table. The arrow
 * buttons, track, thumb and sizes all load their images through PropertyUtils using that set.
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
import javax.swing.plaf.basic.BasicScrollBarUI;

public class BrownScrollBarUI extends BasicScrollBarUI {

	private JScrollBar scroll=null;

	/**
	 * Maps JScrollBar.VERTICAL and HORIZONTAL, boxed as Integer, to the seven image keys for that
	 * direction.
	 */
	static final Hashtable namesconst=new Hashtable();
	static {
		Names vert=new Names("scrollbar2.up", "scrollbar2.down", "scrollbar2.bg", "scrollbar2.carret.bottom", "scrollbar2.carret.top", "scrollbar2.carret.bg", "scrollbar2.carret.middle");
		Names horiz=new Names("scrollbar2.down.horiz", "scrollbar2.up.horiz", "scrollbar2.bg.horiz", "scrollbar2.carret.bottom.horiz", "scrollbar2.carret.top.horiz", "scrollbar2.carret.bg.horiz", "scrollbar2.carret.middle.horiz");
		namesconst.put(new Integer(JScrollBar.VERTICAL), vert);
		namesconst.put(new Integer(JScrollBar.HORIZONTAL), horiz);
	}

	private final Names names;
	private int orient=-1;

	BrownScrollBarUI(JScrollBar s) {
		super();
		scroll=s;
		orient=scroll.getOrientation();
		// Orientation is read only here, so the bar keeps its first key set even if its
		// orientation changes later.
		names=(Names)namesconst.get(new Integer(orient));
	}

	protected final JButton createDecreaseButton(int i) {
		EmptyButton e=new EmptyButton(i, PropertyUtils.getImageIconProperty(names.up));
		return e;
	}

	protected final JButton createIncreaseButton(int i) {
		EmptyButton e=new EmptyButton(i, PropertyUtils.getImageIconProperty(names.down));
		return e;
	}

	/**
	 * The track image is tiled through HorizontalButton in the bar's direction, passing the
	 * thumb's extent and start on that axis.
	 */
	protected final void paintTrack(Graphics g, JComponent c, Rectangle thumbBounds) {
		Image img=PropertyUtils.getImageProperty(names.bg);
		if (orient==JScrollBar.VERTICAL) HorizontalButton.fillWithImageVert(c, img, g, thumbBounds.height, thumbBounds.y);
		else if (orient==JScrollBar.HORIZONTAL) HorizontalButton.fillWithImage(c, img, g, thumbBounds.width, thumbBounds.x);
	}

	/**
	 * For a vertical bar, the background fills from below the top cap, then the middle image is
	 * centered and the caps are drawn over it. With thumb y 40, height 100 and a 20-high middle,
	 * the middle goes at 40 + (100 - 20) / 2 = 80, and a 10-high bottom cap at 130. The horizontal
	 * case does the same along x, with the bottom image at the left.
	 */
	protected final void paintThumb(Graphics g, JComponent c, Rectangle thumbBounds) {
		Image bot=PropertyUtils.getImageProperty(names.carret_bottom);
		Image top=PropertyUtils.getImageProperty(names.carret_top);
		Image bg=PropertyUtils.getImageProperty(names.carret_bg);
		Image mid=PropertyUtils.getImageProperty(names.carret_middle);
		if (orient==JScrollBar.VERTICAL) {
			HorizontalButton.fillWithImageVert(c, bg, g, thumbBounds.height-bot.getHeight(c), thumbBounds.y+top.getHeight(c));
			g.drawImage(mid, 0, thumbBounds.y+(thumbBounds.height-mid.getHeight(c))/2, c);
			g.drawImage(top, 0, thumbBounds.y, c);
			g.drawImage(bot, 0, thumbBounds.y+thumbBounds.height-bot.getHeight(c), c);
		} else if (orient==JScrollBar.HORIZONTAL) {
			HorizontalButton.fillWithImage(c, bg, g, thumbBounds.width-top.getWidth(c), thumbBounds.x+bot.getWidth(c));
			g.drawImage(mid, thumbBounds.x+(thumbBounds.width-mid.getWidth(c))/2, 0, c);
			g.drawImage(bot, thumbBounds.x, 0, c);
			g.drawImage(top, thumbBounds.x+thumbBounds.width-top.getWidth(c), 0, c);
		}
	}

	/**
	 * The thumb never shrinks below the middle image.
	 */
	protected final Dimension getMinimumThumbSize() {
		Image mid=PropertyUtils.getImageProperty(names.carret_middle);
		return new Dimension(mid.getWidth(scroll), mid.getHeight(scroll));
	}

	/**
	 * The preferred size is also the middle image size, so the bar's thickness follows that image.
	 */
	public final Dimension getPreferredSize(JComponent c) {
		return getMinimumThumbSize();
	}

}
