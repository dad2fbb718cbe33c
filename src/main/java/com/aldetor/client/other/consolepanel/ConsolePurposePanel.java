/*
 * A titled, bordered text area for typing a purpose, read back through getInputText as trimmed
 * text or null.
 */
package com.aldetor.client.other.consolepanel;

import com.aldetor.client.chat.ChatTextArea;
import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.TextInputBorder;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ConsolePurposePanel extends JPanel
	{

	private final static int LIMIT = 255;

	private final JTextArea textArea;

	public ConsolePurposePanel()
		{
		super(new BorderLayout());
		setOpaque(true);

		// LIMIT is passed through to ChatTextArea; what it bounds is decided there.
		textArea = new ChatTextArea(LIMIT);

		textArea.setMargin(new Insets(1, 4, 1, 4));
		textArea.setWrapStyleWord(true);
		textArea.setLineWrap(true);

		textArea.setBackground(PropertyUtils.getColorProperty("chat.input.text.bgcolor"));
		textArea.setForeground(PropertyUtils.getColorProperty("chat.input.text.font.color"));
		textArea.setFont(new Font(PropertyUtils.getStringProperty("chat.input.text.font.face"), 0,
			PropertyUtils.getIntProperty("chat.input.text.font.size")));

		// Both scrollbars are disabled, so text beyond the visible area is not reachable by
		// scrolling; line wrapping keeps width-overflowing text visible.
		JScrollPane scrollText = new JScrollPane(textArea, JScrollPane.VERTICAL_SCROLLBAR_NEVER,JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollText
			.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(1, 0, 1, 0), new TextInputBorder()));

		add(scrollText, BorderLayout.CENTER);
		setBorder(new ConsoleTitleBorder(RS.getString("Purpose")));
		}

	public JTextArea getTextArea()
		{
		return textArea;
		}

	/**
	 * Trims the text and treats blank input as absent: "  ban reason  " becomes "ban reason",
	 * while "" or "   " returns null, which callers test as an empty field.
	 */
	public String getInputText()
		{
		String text = textArea.getText();

		if (text != null)
			{
			text = text.trim();

			if (text.length() == 0)
				{
				return null;
				}

			return text;
			}

		return null;
		}

	}
