/*
 * Radio-button UI that draws the indicator from four images loaded from formradio.* properties
 * when it is constructed, choosing one by the button's enabled and selected state each time the
 * default icon is requested.
 */
package com.aldetor.gui.common;

import com.aldetor.client.resource.PropertyUtils;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JRadioButton;
import javax.swing.plaf.basic.BasicRadioButtonUI;

final class FormRadioUI extends BasicRadioButtonUI
{
	private ImageIcon selected = null;
	private ImageIcon normal = null;
	private ImageIcon selectedDisabled = null;
	private ImageIcon normalDisabled = null;
	
	/**
	 * getDefaultIcon reads state from this stored button, not from whichever component is being
	 * painted, so each instance serves only the button it was built with.
	 */
	private JRadioButton checkbox = null;
		
	public FormRadioUI(final JRadioButton button)
	{
		super();
		button.setOpaque(false);
		this.checkbox = button;
		
		selected = PropertyUtils.getImageIconProperty("formradio.selected");	
     		
		normal = PropertyUtils.getImageIconProperty("formradio.unselected");	

		selectedDisabled = PropertyUtils.getImageIconProperty("formradio.selected.disabled");	
     		
		normalDisabled = PropertyUtils.getImageIconProperty("formradio.unselected.disabled");				
	}
	
	final public Icon getDefaultIcon()
	{
		ImageIcon img;
		// Enabled is tested first, so a disabled selected button shows selectedDisabled rather
		// than selected.
		if (checkbox.isEnabled())
		{
			if (checkbox.isSelected())
				img = selected;
			else
				img = normal;
		} 
		else
		{
			if (checkbox.isSelected())
				img = selectedDisabled;
			else
				img = normalDisabled;
		}
		
		return img;	
	}	
}
