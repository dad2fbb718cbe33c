/*
 * Announces the end of one gammon game with its winner, winning score and data flag. As a
 * ClientMessage, process finds the user's gammon table by game id; as a GammonGame.State, restore
 * is handed the table directly. Both end the game through finishGame with the same values.
 */
package com.aldetor.server.messages;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.gammon.GammonTable;
import com.aldetor.server.CompleteClientGameUser;
import com.aldetor.server.gammon.GammonGame;

public class GammonGameFinishedMessage implements ClientMessage, GammonGame.State {
	private CompleteClientGameUser m_gameWinner;
	private final int m_winningScore;
	private final long m_gameId;
	private final boolean m_dataMessage;

	public GammonGameFinishedMessage(long pGameId, CompleteClientGameUser pGameWinner, int pWinningScore,
	                                 boolean isDataMessage) {
		m_gameWinner = pGameWinner;
		m_winningScore = pWinningScore;
		m_gameId = pGameId;
		m_dataMessage = isDataMessage;
	}

	public void process(RemoteUser remoteUser) throws Exception {
		GammonTable table = remoteUser.getGammonTable(m_gameId);
		table.finishGame(m_gameWinner, m_winningScore, m_dataMessage);
	}

	public String toString() {
		return "GammonGameFinishedMessage{" +
				"Winner=" + m_gameWinner +
				", m_winningScore=" + m_winningScore +
				", m_dataMessage=" + m_dataMessage +
				'}';
	}

	public void restore(GammonTable pGammonTable, RemoteUser pRemoteUser, boolean isResumingMove) {
		pGammonTable.finishGame(m_gameWinner, m_winningScore, m_dataMessage);
	}

	/**
	 * The state's user is the game winner; setUserId ignores its argument, so the winner stays as
	 * built.
	 */
	public long getUserId() {
		return m_gameWinner.getUserId();
	}

	public void setUserId(long id) {
	}
}
