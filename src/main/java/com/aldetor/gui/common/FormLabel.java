/*
 * Labels coloured and fonted from the form.label.* properties. The one-string and no-argument
 * constructors chain to the (text, style) constructor with a plain style; the icon constructor
 * styles itself.
 */
package com.aldetor.gui.common;

import com.aldetor.client.resource.PropertyUtils;

import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * FormLabel
 */
public class FormLabel extends JLabel {
	/**
	 * Constructor
	 * @param str
	 */
	public FormLabel(String str) {
		this(str, Font.PLAIN);
	}

	public FormLabel(String text, Icon img) {
		super(text, img, JLabel.CENTER);
		// The text sits to the left of the icon, while the whole content is centred in the label.
		setHorizontalTextPosition(JLabel.LEFT);
		setForeground(PropertyUtils.getColorProperty("form.label.font.color"));
		setFont(new Font(PropertyUtils.getStringProperty("form.label.font.face"), Font.PLAIN, PropertyUtils.getIntProperty("form.label.font.size")));
	}

	/**
	 * Constructor
	 * @param str
	 * @param type
	 */
	public FormLabel(String str, int type) {
		super(str);
		setForeground(PropertyUtils.getColorProperty("form.label.font.color"));
		// type is used as the Font style, for example Font.BOLD.
		setFont(new Font(PropertyUtils.getStringProperty("form.label.font.face"), type, PropertyUtils.getIntProperty("form.label.font.size")));
	}

	/**
	 * Constructor
	 */
	public FormLabel() {
		this("");
	}

}
