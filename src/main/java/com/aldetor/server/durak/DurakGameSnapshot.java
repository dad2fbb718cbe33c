/*
 * Captures a Durak game's state for one user on the server and rebuilds it as a client DurakTable.
 * The constructor reads the game, party, per-player messages, substitution flags, score, timers
 * and leadable cards into final fields. createTable builds a fresh table from those fields in a
 * fixed order. resumeGameForSubstitute reapplies them onto a table that already exists. When a
 * started game is resumed, it also sends a server message that makes the server broadcast the
 * substitute's card count and adding flag to every client in the game.
 */
package com.aldetor.server.durak;

import com.aldetor.client.convention.Convention;
import com.aldetor.client.convention.DurakConvention;
import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.client.table.Table;
import com.aldetor.client.table.durak.DurakPlayer;
import com.aldetor.client.table.durak.DurakTable;
import com.aldetor.server.CompleteClientGameUser;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.Server;
import com.aldetor.server.TableCreatedException;
import com.aldetor.server.User;
import com.aldetor.server.belot.BelotGameSnapshot;
import com.aldetor.server.messages.GameServerMessage;
import com.aldetor.server.messages.ServerMessage;
import com.aldetor.server.pref.GameSnapshot;
import com.aldetor.server.pref.PartySnapshot;

import java.awt.Component;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class DurakGameSnapshot implements GameSnapshot {
	private final PartySnapshot party;
	private final DurakConvention convention;
	private final long creator;
	private final Vector players;
	private final Vector supervisors;
	private final HashMap userMessages;
	private final HashMap subs;
	private final DurakScoreSnapshot score;
	/**
	 * Card count of the user this snapshot was built for; only resumeGameForSubstitute sends it to
	 * the other tables.
	 */
	private final int subsCardNumber;
	private final boolean isStarted;
	private final DurakTimersSnapshot timers;
	/**
	 * Filled from party.getPlayersCanLead() and later passed to activateCards on the client table.
	 */
	private final Vector blockedCards;

	public DurakGameSnapshot(DurakGame game, User forUser) {
		isStarted = game.isStarted();
		convention = (DurakConvention)game.getConvention();
		creator = game.getCreatorUserId();
		players = game.getPlayerNames();
		supervisors = game.getSupervisors();
		// The party snapshot is built for forUser's game user, so it carries that user's view of
		// the party.
		party = game.getParty().getPartySnapshot(game.getGameUser(forUser));
		userMessages = new HashMap();
		// Only players that are DurakGameUser get an entry, keyed by their boxed user id; each
		// value is turned into display text through RS.getString in createTable.
		for (Iterator it = game.getPlayers().iterator(); it.hasNext(); ) {
			Object o = it.next();
			if (o instanceof DurakGameUser) {
				DurakGameUser user = (DurakGameUser)o;
				userMessages.put(new Long(user.getUserId()), game.getUserMessage(user));
			}
		}
		subs = game.getSubsNeededHashMap();
		score = new DurakScoreSnapshot(game);
		// forUser must map to a DurakGameUser in this game, otherwise the cast or the call fails.
		subsCardNumber = ((DurakGameUser)game.getGameUser(forUser)).getCardNumber();
		timers = new DurakTimersSnapshot(game);
		blockedCards = game.getParty().getPlayersCanLead();
	}

	/**
	 * Builds the local player at seat pos, then the table, and links them both ways before any
	 * state is applied. Any exception is wrapped in TableCreatedException together with the table
	 * built so far, which is still null if the DurakPlayer or DurakTable constructor threw.
	 */
	public Table createTable(long pGameId, RemoteUser rem, Component glass, int pos) throws Exception {DurakTable game = null;
		try {
			DurakPlayer user = new DurakPlayer(new CompleteClientGameUser(rem.getId(), rem.getNick(), pos, true, rem.getStatus(), true),
					getConvention().playersNumber, rem);
			game = new DurakTable(pGameId,rem,getConvention(), getPlayers(),user,
					creator,  glass);
			game.removeKickButton();
			user.setTable(game);
			user.addPanel(game);
			game.createScoreWindow(score);
			// The table is started before party.updateGame, so the party state is applied to a
			// running table whenever the game was started at snapshot time.
			if (isStarted) {
				game.startGame();
			}
			party.updateGame(game);

			for (Iterator it = userMessages.keySet().iterator(); it.hasNext(); ) {
				Long userId = (Long)it.next();
				String msg = (String)userMessages.get(userId);
				game.setUserMessage(userId, RS.getString(msg));
			}
			timers.update(game);
			// Reuses the Belot helper to draw the substitute-needed markers from the subs map.
			BelotGameSnapshot.drawSubstituteNeededStates(game, subs);
			game.activateCards(blockedCards);
			return game;
		} catch (Exception e) {
			throw new TableCreatedException(game, e);
		}
	}
	public Convention getConvention() {
		return convention;
	}

	public long getCreator() {
		return creator;
	}
	public Vector getPlayers() {
		return players;
	}
	public Vector getSupervisors() {
		return supervisors;
	}
	/**
	 * Only a started game gets the party update and the broadcast; timers, score window and active
	 * cards are reapplied in every case.
	 */
	public final void resumeGameForSubstitute(Table durakGame, RemoteUser rem) throws Exception {
		DurakTable game = (DurakTable)durakGame;
		if (isStarted) {
			party.updateGame(game);
			rem.send(updateOtherTablesServerMessage(game.getGameId(),rem.getId(), subsCardNumber,
					game.getPlayer().isAdding()));
		}
		timers.update(game);
		game.createScoreWindow(score);
		game.activateCards(blockedCards);
	}
	/**
	 * Captures the values as finals; on the server, process looks up the game by id and broadcasts
	 * the client message to everyone in it, and getGameId names that game.
	 */
	private final ServerMessage updateOtherTablesServerMessage(final long gameId, final long userId, final int cardsNumber,
			final boolean isAdding) {
		return new GameServerMessage() {
			public void process(Server server, ConnectionWithClient connection) throws Exception {
				DurakGame game = (DurakGame)server.getGame(gameId);
				game.sendToEveryone(updateOtherTablesClientMessage(gameId, userId, cardsNumber,
						isAdding));
			}

			public long getGameId() {
				return gameId;
			}
		};
	}

	/**
	 * On each receiving client, updates the card count shown for userId and applies the adding
	 * flag through setUserAddWithoutUnset.
	 */
	private final ClientMessage updateOtherTablesClientMessage(final long gameId, final long userId, final int cardsNumber,
			final boolean isAdding) {
		return new ClientMessage() {
			public void process(RemoteUser remoteUser) throws Exception {
				DurakTable table = (DurakTable)remoteUser.getTable(gameId);
				table.updateCardNumberInfo(userId, cardsNumber);
				table.setUserAddWithoutUnset(userId, isAdding);
			}
		};
	}
}
