/*
 * Runs the kontra/rekontra answer step of Belot bidding, after the bid winner is known and before
 * play starts. The constructor stops the game timers, restarts the timer of the answering side,
 * offers that side's able players the answer choice and tells every client those players are
 * thinking. Answers arrive through trading(), which counts them. When a rekontra is given or
 * enough answers are in, it switches off the players in cantPlay and hands control to
 * BelotNormalPlayoffState. In this state, leads are rejected and the other game actions do
 * nothing.
 */
package com.aldetor.server.belot;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.BelotTable;
import com.aldetor.client.table.PrefTable;
import com.aldetor.client.table.Table;
import com.aldetor.server.Card;
import com.aldetor.server.GameSupervisor;
import com.aldetor.server.GameUser;
import com.aldetor.server.messages.WrongLeadMessage;
import com.aldetor.server.pref.NumberOrder;
import com.aldetor.server.pref.Order;
import com.aldetor.server.pref.StateSnapshot;
import com.aldetor.server.pref.StateSupervisionSnapshot;
import com.aldetor.server.pref.TrickGameUser;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class BelotKontraState implements GameState {

	private final BelotGame game;
	private final BelotParty party;
	private BelotGameUser tradeWinner;
	/**
	 * The side whose users may answer here: the score passed in as winnerScore. trading() ignores
	 * users who are not in it.
	 */
	private BelotScore other;
	/**
	 * Count of answers taken so far. It is compared against 2 minus the number of cantPlay
	 * entries.
	 */
	int answered = 0;
	/**
	 * Players who may not answer. Only the keys are used: they get no answer prompt, they lower
	 * the number of answers needed, and they are switched off before play.
	 */
	HashMap cantPlay;

	public BelotKontraState(BelotGame game, BelotParty party,
			BelotGameUser tradeWinner, BelotScore winnerScore,
			HashMap cantPlay) throws Exception {
		this.cantPlay = cantPlay;
		this.game = game;
		this.party = party;
		this.tradeWinner = tradeWinner;
		this.other = winnerScore;
		game.stopTimers();
		winnerScore.continueTimer();
		for (int i = 0; i < winnerScore.getUsers().size(); i++) {
			BelotGameUser user = (BelotGameUser) winnerScore.getUsers().get(i);
			// Users listed in cantPlay get no prompt. They are also not counted toward
			// isAllAnswered.
			if (cantPlay.get(user) == null) {
				user.send(BelotBazarTradingState
						.createBazarOpponentsTradeMessage(game.getId(), false,
								true, true, (NumberOrder) tradeWinner.zakaz));
			}
		}
		game.sendToEveryone(createThinkingMessage(game.getId(), winnerScore
				.getUserNames()));
	}

	/**
	 * Client-side message that marks the named players on the table without clearing other marks,
	 * so they appear as the ones deciding.
	 */
	public static ClientMessage createThinkingMessage(final long gameId,
			final Vector playerNames) {
		return new ClientMessage() {
			public void process(RemoteUser remoteUser) throws Exception {
				PrefTable table = (PrefTable) remoteUser.getTable(gameId);
				table.setUserAddWithoutUnset(playerNames);
			}
		};
	}

	/**
	 * Yes/no responses do not belong to this state, so any such call is refused with an exception.
	 */
	public void response(GameUser user, boolean response) throws Exception {
		throw new IllegalArgumentException();

	}

	public void trading(GameUser gameUser, Order ord) throws Exception {
		BelotGameUser user = (BelotGameUser) gameUser;
		if (other.hasUser(user)) {
			// The answer is recorded for every user on the answering side, before checking which
			// kind it was.
			user.setBazarOrder(ord,game,1);
			answered++;
			// A kontra while some player cannot answer passes the choice on. The partner of a
			// cantPlay player is prompted and the method returns at once, so the completion check
			// below is skipped for this answer.
			if (ord instanceof KontraOrder && cantPlay.size() != 0) {
				BelotGameUser kapoUser = null;
				// The loop keeps only the last key it reaches. With one cantPlay entry, that entry
				// is the one used.
				for (Iterator it = cantPlay.keySet().iterator(); it.hasNext();) {
					kapoUser = (BelotGameUser) it.next();
				}
				BelotGameUser partner = kapoUser.score.getOther(kapoUser);
				partner.send(BelotBazarTradingState
						.createBazarOpponentsTradeMessage(game.getId(), false,
								true, true, (NumberOrder) tradeWinner.zakaz));
				return;
			} else {
				if (ord instanceof RekontraOrder) {
					party.setRecontra(true);
					user.setRekontra();
				}
			}
			// A rekontra ends the answering at once; otherwise it ends once isAllAnswered holds.
			if (party.isRekontra() || isAllAnswered()) {
				game.saveXMLtoDB("</trading>");
				game.closeTag(4);
				game.sendToEveryone(BelotBazarTradingState
						.createHideTradeMessage(game.getId()));
				for (Iterator it = cantPlay.keySet().iterator(); it.hasNext();) {
					BelotGameUser cantPlayer = (BelotGameUser) it.next();
					cantPlayer.switchOff();

				}
				// The first player moves forward past every player just switched off, so the
				// opening lead goes to someone still in the hand.
				while (party.getFirst().isOff()) {
					party.setFirst((BelotGameUser)game.getNext(party.getFirst()));
				}
				BelotNormalPlayoffState.create(game, party,tradeWinner.bestOrder,
						tradeWinner);
			}
		}
	}

	private boolean isAllAnswered() {
		// Example: with cantPlay empty, 2 answers are needed; with one entry, 1 is needed.
		return answered >= 2 - cantPlay.size();
	}

	public void lead(Card lead, Card cover, GameUser guser, long userId)
			throws Exception {
		guser.send(new WrongLeadMessage(lead, game.getId(), userId));
	}

	public void slovo(GameUser user, int length) throws Exception {

	}

	public void start() throws Exception {

	}

	/**
	 * A joining user sees the partner-trading panel for the bid winner's order.
	 */
	public StateSnapshot getStateSnapshot(GameUser newUser) {
		return createStateSnapshot((NumberOrder) tradeWinner.zakaz);
	}

	private static StateSnapshot createStateSnapshot(final NumberOrder order) {
		return new StateSnapshot() {

			public void updateGame(Table game) throws InterruptedException {
				((BelotTable) game)
						.showBazarPartnerTrading(order, false, true, true);
			}
		};
	}

	public void processPas(TrickGameUser user) {

	}

	public StateSupervisionSnapshot getStateSupervisionSnapshot(
			GameSupervisor newUser) {
		return null;
	}

	/**
	 * Nobody may lead during this state.
	 */
	public Vector getPlayersCanLead() {
		return new Vector();
	}

}
