/*
 * Tells the client table for a game that a party or match has ended. process looks up the
 * YahtzeeTable for the stored game id, clears leftover dice and addings, resets the Dave and tubus
 * display, then passes the score snapshot and flags to finishPartyOrGame.
 */
package com.aldetor.server.yahtzee.messages;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.yahtzee.YahtzeeTable;
import com.aldetor.server.yahtzee.YahtzeeScoreSnapshot;

public class PartyFinishedMessage implements ClientMessage {
	private long m_gameID;
	private YahtzeeScoreSnapshot m_score;
	private boolean m_isParty;
	private boolean m_isMatch;
	private int m_tourId;

	public PartyFinishedMessage(long gameId, YahtzeeScoreSnapshot score, boolean isParty, boolean isMatch, int tourId) {
		m_gameID = gameId;
		m_score = score;
		m_isParty = isParty;
		m_isMatch = isMatch;
		m_tourId = tourId;
	}

	public void process(RemoteUser remuer) throws Exception {
		// The cast throws ClassCastException if the table registered under this id is not a
		// YahtzeeTable.
		YahtzeeTable table = (YahtzeeTable) remuer.getTable(m_gameID);

		// clear dices from previous party
		table.clearDicesFromTable();
		table.clearAddings();

		table.moveDave(0, 1);
		table.setTubusVisible(-1, false, 0);
		table.finishPartyOrGame(m_score,m_isParty, m_isMatch, m_tourId);
	}

	public long getGameID() {
		return m_gameID;
	}
}
