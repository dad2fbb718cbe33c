/*
 * Toggle button whose UI uses the GreenToggleButton. prefix and, when installing defaults, copies
 * that prefix's pressed.border from UIManager into the button's pressedBorder field. The
 * one-argument constructor starts unselected.
 */
package com.aldetor.gui.common;

import javax.swing.AbstractButton;
import javax.swing.UIManager;

/**
 * GreenToggleButton
 */
public class GreenToggleButton extends SimpleToggleButton {

    public GreenToggleButton(String text) 
    {
        this(text, false);
    }
	
    public GreenToggleButton(String text, boolean isSelected) 
    {
		super(text, isSelected);
		setUI(new ToggleButtonUI() 
				{
					// install defaults and the pressed border
					protected void installDefaults(AbstractButton b) {
						// Base defaults go in first; the pressed border is then read under the
						// prefix, for example GreenToggleButton.pressed.border.
						super.installDefaults(b);
						((SimpleToggleButton)b).pressedBorder = UIManager.getBorder(getPropertyPrefix() + "pressed.border");
					}
					protected String getPropertyPrefix() {
						return "GreenToggleButton.";
					}
				});
							
	}
	

}
