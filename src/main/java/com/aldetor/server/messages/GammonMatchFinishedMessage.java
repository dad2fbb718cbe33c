/*
 * Announces the end of a gammon match: the last game's winner and score, the match winner and
 * loser with their scores, whether the match was lost on time, the bet, each side's money, and the
 * tournament if there is one. Delivered live, process finds the table by game id; restored as a
 * GammonGame.State, restore is handed the table. Both make the same finishMatch call.
 */
package com.aldetor.server.messages;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.gammon.GammonTable;
import com.aldetor.server.ClientGameUser;
import com.aldetor.server.gammon.GammonGame;
import com.aldetor.server.tournaments.TournamentGame;

public class GammonMatchFinishedMessage implements ClientMessage, GammonGame.State {
	private final long m_gameId;
	private final int m_partyNum;
	private final ClientGameUser m_gameWinner;
	private final int m_winningGameScore;
	private final ClientGameUser m_matchWinner;
	private final int m_winnersScore;
	private final ClientGameUser m_matchLoser;
	private final int m_losersScore;
	private final boolean m_lostByTime;
	private final double m_bet;
	private final double m_winnerMoney;
	private final double m_loserMoney;
	/**
	 * Null outside tournaments, in which case finishMatch receives tournament id 0.
	 */
	private final TournamentGame m_tournamentGame;

	public GammonMatchFinishedMessage(long pGameId, int pPartyNum, ClientGameUser pGameWinner, int pWinningGameScore,
	                                  ClientGameUser pMatchWinner, int pWinnersScore,
	                                  ClientGameUser pMatchLoser, int pLosersScore, boolean isLostByTime,
	                                  double bet, double winnerMoney, double loserMoney, TournamentGame tournamentGame) {
		m_gameId = pGameId;
		m_partyNum = pPartyNum;
		m_gameWinner = pGameWinner;
		m_winningGameScore = pWinningGameScore;
		m_matchWinner = pMatchWinner;
		m_winnersScore = pWinnersScore;
		m_matchLoser = pMatchLoser;
		m_losersScore = pLosersScore;
		m_lostByTime = isLostByTime;
		m_bet = bet;
		m_winnerMoney = winnerMoney;
		m_loserMoney = loserMoney;
		m_tournamentGame = tournamentGame;
	}

	public void process(RemoteUser remoteUser) throws Exception {
		GammonTable table = remoteUser.getGammonTable(m_gameId);
		// The argument list matches the one in restore, so a change to one call must be made in
		// both.
		table.finishMatch(m_gameWinner, m_winningGameScore, m_matchWinner, m_winnersScore, m_matchLoser, m_losersScore,
				  m_partyNum, m_lostByTime, m_bet, m_winnerMoney, m_loserMoney,
				  m_tournamentGame != null ? m_tournamentGame.getTourId() : 0);
	}

	/**
	 * Logs only the two winners.
	 */
	public String toString() {
		return "GammonMatchFinishedMessage{" +
				"m_gameWinner=" + m_gameWinner +
				", m_matchWinner=" + m_matchWinner +
				'}';
	}

	public void restore(GammonTable pGammonTable, RemoteUser pRemoteUser, boolean isResumingMove) {
		pGammonTable.finishMatch(m_gameWinner, m_winningGameScore, m_matchWinner, m_winnersScore, m_matchLoser, m_losersScore,
				  m_partyNum, m_lostByTime, m_bet, m_winnerMoney, m_loserMoney,
				  m_tournamentGame != null ? m_tournamentGame.getTourId() : 0);
	}

	/**
	 * Reports -1 instead of a player's id, unlike the game-finished state; setUserId ignores its
	 * argument.
	 */
	public long getUserId() {
		return -1;
	}

	public void setUserId(long id) {
	}
}
