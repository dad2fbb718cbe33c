/*
 * Runs a Hachapuri match. Chip moves are checked against HachapuriModel and the unused dice
 * without any head limit. A game ends when the last analysis found the side with no chips on the
 * board. The winner scores the opponent's remaining chips times the doubling cipher, and the last
 * logged winner is seated first as white for the next game.
 */
package com.aldetor.server.gammon.longG;

import com.aldetor.client.convention.Convention;
import com.aldetor.client.table.gammon.ChipMove;
import com.aldetor.server.Server;
import com.aldetor.server.gammon.GammonGame;
import com.aldetor.server.gammon.GammonGameUser;
import com.aldetor.server.gammon.GammonSide;
import com.aldetor.server.gammon.WhiteSide;
import com.aldetor.server.messages.ChipMovesDeclinedMessage;
import com.aldetor.server.messages.SendFirstMoveMessage;

public final class HachapuriGame extends GammonGame {

	public HachapuriGame(long pGameId, Convention conv, GammonGameUser u, Server server) {
		super(pGameId, conv, u, server);
	}

	public final void beginGame() throws Exception {
		m_model = new HachapuriModel();
		super.beginGame();
	}

	/**
	 * The destination is rejected before any die is tried, and the move is logged even when
	 * rejected.
	 */
	@Override
	public final int isLegalMove(ChipMove pChipMove, GammonGameUser thisGameUser) {
		int from = pChipMove.from;
		int to = pChipMove.to;
		currentMoveLog.appendMove(pChipMove, thisGameUser);
		if (m_model.isUserColorField(thisGameUser.side.isWhite(), from)) {
			if (!m_model.isEmpty(to) && !m_model.isUserColorField(thisGameUser.side.isWhite(), to)) {
				return ChipMovesDeclinedMessage.ERROR_INVALID_DESTINATION;
			}
			if (tryToMakeMove(from, to, thisGameUser)) {
				return ChipMovesDeclinedMessage.ERROR_NONE;
			}
			return ChipMovesDeclinedMessage.ERROR_TRY_MAKE_MOVE;
		}
		return ChipMovesDeclinedMessage.ERROR_INVALID_SOURCE;
	}

	/**
	 * The first unused die that lands on to and passes both model checks is spent; only one die is
	 * spent per call.
	 */
	private boolean tryToMakeMove(int from, int to, GammonGameUser user) {
		for (int i = 0; i < dices.getUnusedDices().size(); i++) {
			int dice = (Integer) dices.getUnusedDices().get(i);
			if (to == user.side.add(from, dice)) {
				if (m_model.canGetChipFrom(from, user.side)
					&& m_model.canPutChipTo(from, to, dice, user.side)) {
					dices.use(dice);
					m_model.moveChip(from, to);
					return true;
				}
			}
		}
		return false;
	}

	public final boolean isGameFinished(GammonGameUser pGameWinner) throws Exception {
		if (!m_model.m_allOut) {
			return false;
		}
		finishGame(pGameWinner, getWinningScore(pGameWinner));
		return true;
	}

	/**
	 * The best result equals a full 15 chips, matching the chip-count scoring below.
	 */
	@Override
	protected int getBestScore() {
		return 15;
	}

	@Override
	public final void prepareNewGame() throws Exception {
		updateDaveType();
		setDave(1, null);
		// A non-empty log means a game has already been played, so its last entry names the winner
		// who moves first.
		boolean played = getLog().size() > 0;
		if (played) {
			ChipMove.PartyHeader lastParty = (ChipMove.PartyHeader) getLog().get(getLog().size() - 1);
			first = (GammonGameUser) getGameUser(lastParty.gameWinner);
			setPlayersMove(leading);
			leadingInContSession = leading;
			second = getOpponent(first);
			first.setSide(WhiteSide.createWhiteSide());
			second.setSide(GammonSide.createBlackSide());
			m_model.initGame(first.side, second.side);
			started = true;
			sendToEveryone(new SendFirstMoveMessage(getId(), first.getUserId(), second.getUserId(), -1, -1));
		} else {
			seatPlayers();
		}
		super.prepareNewGame();
	}

	protected final void seatPlayers() throws Exception {
		super.seatPlayers();
		first.setSide(WhiteSide.createWhiteSide());
		second.setSide(GammonSide.createBlackSide());
	}

	/**
	 * Example: 9 opponent chips left at cipher 2 scores 18.
	 */
	protected final int getWinningScore(GammonGameUser pGameWinner) {
		return m_model.countOpponentChips(pGameWinner.side) * getCurrentDaveCipher();
	}
}
