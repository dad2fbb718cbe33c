/*
 * Variant of SmilePanel whose additional panel is an AllChatFilterPanel built from the chat
 * panel's remote user, current width and message type.
 */
package com.aldetor.client.chat;

import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JComponent;

class FiltersPanel extends SmilePanel
{
	public FiltersPanel(Vector data, ChatPanel chatPanel, Icon baseIcon, boolean showTopButton)
	{
		super(data, chatPanel, baseIcon, showTopButton);
	}

	@Override
	protected JComponent getAdditionalPanel(Vector data)
	{
		FilterPanel ct = new AllChatFilterPanel(chatPanel.getRemoteUser(), chatPanel.getWidth(), chatPanel.messageType);
		return ct;
	}
}
