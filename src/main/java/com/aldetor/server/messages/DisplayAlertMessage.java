/*
 * Client message that shows an alert on a gammon table. The server sends a resource key, which
 * process turns into localized text through RS.getString.
 */
package com.aldetor.server.messages;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.client.table.gammon.GammonTable;

public class DisplayAlertMessage implements ClientMessage {
	private final long m_gameId;
	private final String m_message;

	public DisplayAlertMessage(long pGameId, String pMessage) {
		m_gameId = pGameId;
		m_message = pMessage;
	}

	public void process(RemoteUser remoteUser) throws Exception {
		// The table for m_gameId is cast to GammonTable, so this message is for gammon games only.
		final GammonTable table = (GammonTable) remoteUser.getTable(m_gameId);
		table.displayAlert(RS.getString(m_message));
	}

	public String toString() {
		return "DisplayAlertMessage{" +
				"m_gameId=" + m_gameId +
				", m_message='" + m_message + '\'' +
				'}';
	}
}
