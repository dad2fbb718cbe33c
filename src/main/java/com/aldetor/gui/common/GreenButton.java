/*
 * SimpleButton with text or an icon whose UI uses the GreenButton. property prefix; each
 * constructor installs its own anonymous UI after the superclass constructor runs.
 */
package com.aldetor.gui.common;

import javax.swing.Icon;

/**
 * GreenButton
 */
public class GreenButton extends SimpleButton {

	/**
	 * Constructor
	 * @param text
	 */
	public GreenButton(String text) {
		super(text);
		setUI(new ButtonUI() 
				{
					protected String getPropertyPrefix() 
					{
						return "GreenButton.";
					}
				});
	}


	/**
	 * Constructor
	 * @param icon
	 */
	public GreenButton(Icon icon) {
		super(icon);
		setUI(new ButtonUI() 
				{
					protected String getPropertyPrefix() 
					{
						return "GreenButton.";
					}
				});
	}

}
