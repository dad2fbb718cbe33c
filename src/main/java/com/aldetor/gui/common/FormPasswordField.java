package com.aldetor.gui.common;

import javax.swing.JPasswordField;

/**
 * A password field with the look of FormTextField.
 */
public class FormPasswordField extends JPasswordField {

	public FormPasswordField() {
		this(0);
	}

	public FormPasswordField(int columns) {
		super(columns);
		FormTextField.init(this);
	}

	public void setFixedSize(int width, int height) {
		FormTextField.setFixedSize(this, width, height);
	}

	public void setMaximumLength(int length) {
		FormTextField.setMaximumLength(this, length);
	}
}
