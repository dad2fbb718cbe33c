/*
 * Static factories for FormButton; the three-argument form also overrides the button's preferred
 * width.
 */
package com.aldetor.gui.common;

public class FixedSizeButton
	{
	private FixedSizeButton()
		{
		}

	public static FormButton create(String s)
		{
		return new FormButton(s);
		}

	public static FormButton create(String s, int wid, boolean flag)
		{
		FormButton formButton = create(s);
		formButton.setWidth(wid);
		return formButton;
		}
	}
