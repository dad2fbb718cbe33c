package com.aldetor.gui.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FormTextFieldTest {
	/** The registration form limits a nick to 12 characters: longer typed or pasted text is cut. */
	@Test
	public void maximumLengthCutsLongerText() {
		FormTextField field = new FormTextField();
		field.setMaximumLength(12);
		field.setText("abcdefghijklmnop");
		assertEquals("abcdefghijkl", field.getText());
		field.select(0, 3);
		field.replaceSelection("Z");
		assertEquals("Zdefghijkl", field.getText());
	}
}
