/*
 * Styles a label for room information with a font, colours, an opaque background and a border from
 * the property resources, and appends one space to any text passed to a constructor.
 */
package com.aldetor.gui;

import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.gui.common.GS_LookAndFeel;

import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
* Label used for rooms (maps) information
*/   
public class RoomTableLabel extends JLabel{
	
	private static final Font FONT         = PropertyUtils.getFontProperty("room.icon");
	
	public RoomTableLabel(String text) {                
		super(text+" ");
		customizeDesign();                
	}   
	
	public RoomTableLabel(String text, Icon image, int align) {
		// Horizontal alignment is always LEFT; align only sets where the text sits relative to the
		// icon.
		super(text+" ", image, LEFT);
		setHorizontalTextPosition(align);     
		customizeDesign();
	}   
	
	public RoomTableLabel(String text, Icon image) {
		super(text+" ", image, LEFT);
		customizeDesign();       
	}
	public RoomTableLabel(Icon image){
		super(image);
		customizeDesign();
	}
	
	private void customizeDesign() 
	{
		setIconTextGap(2);
		setFont(FONT);
		setForeground(PropertyUtils.getColorProperty("room.icon.font.color"));
		setBackground(PropertyUtils.getColorProperty("room.icon.bgcolor"));
		setOpaque(true);
		setBorder(GS_LookAndFeel.loadBorder("room.icon"));
	}   
	
	/**
	 * Text set through update gets no trailing space.
	 */
	public void update(String pText, Icon pIcon)
	{
		update(pIcon);
		setText(pText);
	}
	public void update(Icon pIcon)
	{
		setIcon(pIcon);
	}
}
