/*
 * Toggle button that picks among four icons by state and carries an Order that callers set and
 * read. getIcon ranks the states: selected shows down, otherwise disabled shows disabled,
 * otherwise the trade flag shows trading, else up. A disabled button skips normal painting and
 * draws that icon at the origin, and dispose flushes each icon's image.
 */
package com.aldetor.gui;

import com.aldetor.server.pref.Order;

import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JToggleButton;

public class AbstractTradeOption extends JToggleButton
{
	ImageIcon up=null;
	ImageIcon down=null;
	ImageIcon disabled;
	ImageIcon trading;
	public Order order=null;
	boolean trade=false; // trading in this option
	
	public AbstractTradeOption() {
		super();
	}

	public Icon getIcon() {
	  	if (isSelected()) {
	   		return down;
	  	} else
	  	if (!isEnabled()) {
	   		return disabled;
	  	} else
	  	if (trade) 
	  		return trading;
	  	else 
	  		return up;
	}
	
	public void dispose() {
		flush(up);
		flush(down);
		flush(disabled);
		flush(trading);
	}
	private void flush(ImageIcon icon) {
		if (icon!=null && icon.getImage()!=null)
			icon.getImage().flush();
		icon = null;
	}
	
	/**
	* A disabled button paints only its icon.
	*/
	public void paint(Graphics g) {
	  	if (isEnabled())
	  		super.paint(g);
	  	else
	  		getIcon().paintIcon(this, g, 0, 0);
	}
	final public void setOrder(Order ord) {
		order = ord;
	}
	final public Order getOrder() {
		return order;
	}
}
