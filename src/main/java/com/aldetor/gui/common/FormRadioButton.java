/*
 * Radio button drawn with the form label colour and font, whose indicator images come from
 * FormRadioUI; it is non-opaque so the form background shows through.
 */
package com.aldetor.gui.common;

import com.aldetor.client.resource.PropertyUtils;

import java.awt.Font;

import javax.swing.JRadioButton;

/**
 * FormRadioButton
 */
public final class FormRadioButton extends JRadioButton {
	
	/**
	 * Constructor
	 * @param text
	 */
	public FormRadioButton(java.lang.String text) {
		super(text);
		setForeground(PropertyUtils.getColorProperty("form.label.font.color"));
		setFont(new Font(PropertyUtils.getStringProperty("form.label.font.face"), Font.PLAIN, PropertyUtils.getIntProperty("form.label.font.size")));		
		// The UI keeps a reference to this button and picks its icon from the button's current
		// state.
		setUI(new FormRadioUI(this));	
		setOpaque(false);
	}	
	
	/**
	 * Constructor
	 * @param text
	 * @param selected
	 */
	public FormRadioButton(java.lang.String text, boolean selected) {
		this(text);
		setSelected(selected);
	}
	
}
