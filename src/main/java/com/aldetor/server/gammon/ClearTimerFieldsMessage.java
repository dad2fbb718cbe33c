/*
 * Clears the clock field on a gammon table in two ways. As a client message, it looks up the table
 * by the stored game id; as a saved game state, it is restored onto a given table. It belongs to
 * no user: getUserId returns -1 and setUserId ignores its argument.
 */
package com.aldetor.server.gammon;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.gammon.GammonTable;

class ClearTimerFieldsMessage implements ClientMessage, GammonGame.State {
	private final long m_gameId;

	public ClearTimerFieldsMessage(long pGameId) {
		m_gameId = pGameId;
	}

	public void process(RemoteUser remoteUser) throws Exception {
		GammonTable gammonTable = remoteUser.getGammonTable(m_gameId);
		gammonTable.clearClockField();
	}

	public void restore(GammonTable pGammonTable, RemoteUser pRemoteUser, boolean isResumingMove) {
		pGammonTable.clearClockField();
	}

	public long getUserId() {
		return -1;
	}

	public void setUserId(long id) {
	}
}
