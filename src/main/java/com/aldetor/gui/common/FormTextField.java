package com.aldetor.gui.common;

import com.aldetor.client.resource.PropertyUtils;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * A text field using the shared input colours, font and border.
 */
public class FormTextField extends JTextField {

	public FormTextField() {
		this(null, 0);
	}

	public FormTextField(int columns) {
		this(null, columns);
	}

	public FormTextField(String text) {
		this(text, 0);
	}

	public FormTextField(String text, int columns) {
		super(text, columns);
		init(this);
	}

	/**
	 * Gives a text component the look of the form's input fields.
	 */
	static void init(JTextField field) {
		field.setBorder(new TextInputBorder());
		field.setBackground(PropertyUtils.getColorProperty("input.color"));
		field.setForeground(PropertyUtils.getColorProperty("input.font.color"));
		field.setFont(new Font(PropertyUtils.getStringProperty("input.font.face"), Font.PLAIN, PropertyUtils.getIntProperty("input.font.size")));
		field.setMargin(new Insets(3, 3, 3, 3));
	}

	public void setFixedSize(int width, int height) {
		setFixedSize(this, width, height);
	}

	static void setFixedSize(JTextField field, int width, int height) {
		field.setSize(width, height);
		field.setPreferredSize(field.getSize());
		field.setMinimumSize(field.getSize());
		field.setMaximumSize(field.getSize());
	}

	/**
	 * Text longer than the limit is cut when typed or pasted.
	 */
	public void setMaximumLength(int length) {
		setMaximumLength(this, length);
	}

	static void setMaximumLength(JTextField field, final int length) {
		if (!(field.getDocument() instanceof AbstractDocument))
			return;
		((AbstractDocument)field.getDocument()).setDocumentFilter(new DocumentFilter() {
			public void insertString(FilterBypass fb, int offset, String str, AttributeSet a) throws BadLocationException {
				replace(fb, offset, 0, str, a);
			}
			public void replace(FilterBypass fb, int offset, int len, String str, AttributeSet a) throws BadLocationException {
				if (str != null) {
					int room = length - (fb.getDocument().getLength() - len);
					if (room <= 0)
						str = null;
					else if (str.length() > room)
						str = str.substring(0, room);
				}
				fb.replace(offset, len, str, a);
			}
		});
	}
}
