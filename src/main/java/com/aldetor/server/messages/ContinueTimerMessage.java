/*
 * Client message that resumes a game's countdown on the user's TimedTable with the time left and
 * the player list; a user with no table for that game ignores it.
 */
package com.aldetor.server.messages;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.TimedTable;

import java.util.List;

public class ContinueTimerMessage implements ClientMessage {
	private final long m_gameId;
	private final int m_timeLeft;
	private final List m_players;

	public ContinueTimerMessage(long pGameId, int pTimeLeft, List pPlayer) {
		m_gameId = pGameId;
		m_timeLeft = pTimeLeft;
		m_players = pPlayer;
	}

	public void process(RemoteUser remoteUser) throws Exception {
		final TimedTable table = (TimedTable) remoteUser.getTable(m_gameId);
		if (table != null) {
			table.setCountdownClock(m_timeLeft, m_players);
		}
	}

	public String toString() {
		// Reads m_timeLeft as milliseconds, with no zero padding: 125000 prints as 2:5, from
		// 125000/60000 and (125000 % 60000)/1000.
		return "ContinueTimerMessage{" + "m_players=" + m_players +
				", m_timeLeft=" + m_timeLeft / 60000 + ":" + (m_timeLeft % 60000) / 1000 + '}';
	}
}
