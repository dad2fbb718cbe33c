package com.aldetor.client.other;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A plain document that holds at most the given number of characters; text beyond it is cut.
 */
public class MaxLengthDocument extends PlainDocument {
	
	private final int maxLength;
	
	public MaxLengthDocument(final int maxLength) {
		this.maxLength = maxLength;
	}
	
	public void insertString(final int offs, String str, final AttributeSet a) throws BadLocationException {
		if (str == null) return;
		final int room = maxLength - getLength();
		if (room <= 0) return;
		if (str.length() > room) {
			str = str.substring(0, room);
		}
		super.insertString(offs, str, a);
	}
}
