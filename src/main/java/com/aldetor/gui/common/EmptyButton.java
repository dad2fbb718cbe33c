/*
 * An arrow button drawn purely from an image, with no border or opaque background, and fixed to
 * the size of its normal icon.
 */
package com.aldetor.gui.common;

import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.plaf.basic.BasicArrowButton;

public final class EmptyButton extends BasicArrowButton
	{

	private ImageIcon img = null;
	private ImageIcon down = null;


	public EmptyButton(int orient, ImageIcon img)
		{
		// One icon serves as both the normal and the pressed image.
		this(orient, img, img);
		}

	public EmptyButton(int orient, ImageIcon img, ImageIcon downIcon)
		{
		super(orient);
		this.img = img;
		down = downIcon;

		setBorder(null);
		refreshSizes();
		setOpaque(false);
		}

	private void refreshSizes()
		{
		// The normal icon sets all sizes, so it must not be null.
		setSize(img.getIconWidth(), img.getIconHeight());
		setPreferredSize(getSize());
		setMinimumSize(getSize());
		setMaximumSize(getSize());
		}

	public final Icon getPressedIcon()
		{
		return down;
		}

	public final Icon getIcon()
		{
		return img;
		}

	public void paint(Graphics g)
		{
		// The image is chosen by the selected state, not by the pressed state.
		if( isSelected() )
			g.drawImage(down.getImage(), 0, 0, this);
		else
			g.drawImage(img.getImage(), 0, 0, this);
		}
	}
