package com.aldetor.gui.common;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * GreenPicturedButton
 */
public class GreenPicturedButton extends com.aldetor.gui.common.GreenButton 
{
	private ImageIcon upIcon = null;
	private ImageIcon downIcon = null;

	/**
	 * Constructor
	 * @param str
	 */
	public GreenPicturedButton(String str) 
	{
		super(str);
	}

	
	/**
	 * Constructor
	 * @param str - button string
	 * @param up - up icon
	 * @param down - down icon
	 */
	public GreenPicturedButton(String str, ImageIcon up, ImageIcon down) 
	{
		this(str);
		upIcon = up;
		downIcon = down;
		
		// A fixed size of 18 by 18 pixels is also used as the minimum and maximum, so layouts keep
		// the icon button at that size.
		setSize(18,18);
		setMinimumSize(getSize());
		setMaximumSize(getSize());
	}
	
	
	/**
	 * Constructor
	 * @param up
	 * @param down
	 */
	public GreenPicturedButton(ImageIcon up, ImageIcon down) 
	{
		this("", up, down);
	}


	/**
	 * getIcon
	 * @return
	 * @see javax.swing.AbstractButton#getIcon()
	 */
	public Icon getIcon() {
		// The icon getters are overridden, so setIcon calls have no effect on what is drawn.
		return upIcon;
	}

	/**
	 * getRolloverIcon
	 * @return
	 * @see javax.swing.AbstractButton#getRolloverIcon()
	 */
	public Icon getRolloverIcon() {
		return downIcon;
	}

	/**
	 * getPressedIcon
	 * @return
	 * @see javax.swing.AbstractButton#getPressedIcon()
	 */
	public Icon getPressedIcon() {
		return downIcon;
	}


	/**
	 * getDisabledIcon
	 * @return
	 * @see javax.swing.AbstractButton#getDisabledIcon()
	 */
	public Icon getDisabledIcon() {
		// A disabled button shows the down icon.
		return downIcon;
	}

}
