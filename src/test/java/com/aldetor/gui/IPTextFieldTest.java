package com.aldetor.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class IPTextFieldTest {
	/** The IP access table edits a stored address in this field: the address must stay in it. */
	@Test
	public void setTextKeepsAFullAddress() {
		IPTextField field = new IPTextField();
		field.setText("192.168.1.10");
		assertEquals("192.168.1.10", field.getText());
		assertTrue(field.isCorrectIP());
	}
}
