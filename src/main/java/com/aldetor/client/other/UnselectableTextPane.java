package com.aldetor.client.other;

import javax.swing.JTextPane;

/**
 * A text pane for showing text only: its text can't be selected or focused, links still work.
 */
public class UnselectableTextPane extends JTextPane {
	
	public UnselectableTextPane() {
		setHighlighter(null);
		setFocusable(false);
	}
}
