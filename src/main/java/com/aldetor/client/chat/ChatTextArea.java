package com.aldetor.client.chat;

import com.aldetor.client.other.MaxLengthDocument;

import javax.swing.JTextArea;

/**
 * The text area a chat message is typed in, holding at most the given number of characters.
 */
public class ChatTextArea extends JTextArea {
	
	public ChatTextArea(final int maxLength) {
		super(new MaxLengthDocument(maxLength));
	}
}
