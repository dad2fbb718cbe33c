/*
 * SimpleButton whose UI is built with the GoldButton. property prefix.
 */
package com.aldetor.gui.common;

/**
 * GoldButton
 */
public class GoldButton extends SimpleButton {

	/**
	 * Constructor
	 * @param text
	 */
	public GoldButton(String text) {
		super(text);
		setUI(new ButtonUI() {
			protected String getPropertyPrefix() {
				return "GoldButton.";
			}
		});
	}
}
