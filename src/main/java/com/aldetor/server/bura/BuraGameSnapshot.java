/*
 * Holds a view of a running Bura game's server state, gathered for one user when the snapshot is
 * built, and replays it onto a client BuraTable. The fields come from the game's players, party,
 * timers, score and log; the party snapshot and the card count depend on the user passed in.
 * createTable builds a new table for a joining user and applies every field in a fixed order. Any
 * failure there is wrapped in TableCreatedException together with the partly built table.
 * resumeGameForSubstitute applies a subset to an existing table and, when the game has started,
 * asks the server to broadcast the substitute's card count and adding flag to every table.
 */
package com.aldetor.server.bura;

import com.aldetor.client.convention.BuraConvention;
import com.aldetor.client.convention.Convention;
import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.client.table.Table;
import com.aldetor.client.table.bura.BuraPlayer;
import com.aldetor.client.table.bura.BuraTable;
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

public class BuraGameSnapshot implements GameSnapshot {
	private final boolean isStarted;
	private final long creator;
	private final Convention convention;
	private final Vector players;
	private final Vector supervisors;
	private final PartySnapshot party;
	private final HashMap subs;
	/**
	 * Card count of the user the snapshot was built for; resumeGameForSubstitute sends it to the
	 * other tables.
	 */
	private final int subsCardNumber;
	private final HashMap takenTricks;
	/**
	 * User id of the dave holder, or 0 when the game reports no holder.
	 */
	private final long daveHolder;
	private final int daveValue;
	private final HashMap userMessages;
	private final Vector lastTrick;
	private final BuraTimersSnapshot timers;
	private final BuraScoreSnapshot score;
	private final Vector gameLog;
	/**
	 * Filled from the party's getPlayersCanLead and passed to activateCards on the table.
	 */
	private final Vector blockedCards;

	public BuraGameSnapshot(BuraGame game, User forUser) {
		isStarted = game.isStarted();
		creator = game.getCreatorUserId();
		convention = game.getConvention();
		players = game.getPlayerNames();
		supervisors = game.getSupervisors();
		// The party snapshot is built for forUser's own game user, so two users can get different
		// snapshots of the same game.
		party = game.getParty().getPartySnapshot(game.getGameUser(forUser));
		subs = game.getSubsNeededHashMap();
		// The cast requires forUser's game user to be a BuraGameUser.
		subsCardNumber = ((BuraGameUser)game.getGameUser(forUser)).getCardNumber();
		lastTrick = game.getLastTrick();
		timers = new BuraTimersSnapshot(game);

		takenTricks = new HashMap();
		// Entries that are not BuraGameUser are skipped. Keys are boxed user ids so that
		// createTable can unbox them with longValue.
		for(int i = 0; i < game.getPlayers().size(); i++) {
			Object o = game.getPlayers().get(i);
			if(o instanceof BuraGameUser) {
				BuraGameUser user = (BuraGameUser)o;
				takenTricks.put(new Long(user.getUserId()), user.getTricks());
			}
		}
		BuraGameUser daveHolderUser = game.getDaveHolder();
		if(daveHolderUser == null) {
			daveHolder = 0L;
		}
		else {
			daveHolder = daveHolderUser.getUserId();
		}
		daveValue = game.getDaveValue();

		userMessages = new HashMap();
		// One message per player, keyed by user id. Each message is later resolved through
		// RS.getString on the client.
		for(Iterator it = game.getPlayers().iterator(); it.hasNext();) {
			BuraGameUser user = (BuraGameUser)it.next();
			userMessages.put(new Long(user.getUserId()), game.getUserMessage(user));
		}
		score = new BuraScoreSnapshot(game);
		gameLog = game.getLog();
		blockedCards = game.getParty().getPlayersCanLead();
	}

	@Override
	public Table createTable(long gameId, RemoteUser rem, Component glass, int pos) throws Exception {
		// Declared outside the try so the catch can hand the partly built table, or null if the
		// constructor failed, to TableCreatedException.
		BuraTable game = null;
		try {
			BuraPlayer player = new BuraPlayer(new CompleteClientGameUser(rem.getId(), rem.getNick(), pos, true, rem.getStatus(), true, true), 2, rem);
			game = new BuraTable(gameId, rem, getConvention(), getPlayers(), player, getCreator(), glass);

			// The table is started only if the server game had started when the snapshot was
			// taken.
			if(isStarted) {
				game.startGame();
			}

			game.removeKickButton();
			player.setTable(game);
			player.addPanel(game);

			for(Iterator it = takenTricks.keySet().iterator(); it.hasNext();) {
				Long userId = (Long)it.next();
				Vector tricks = (Vector)takenTricks.get(userId);
				game.setSmallTrickFor(userId.longValue(), tricks);
			}

			// The dave is moved only when the convention enables it. The holder id is then 0 if
			// nobody held it.
			if(((BuraConvention)getConvention()).isDave()) {
				game.moveDave(daveHolder, daveValue);
			}
			party.updateGame(game);

			for(Iterator it = userMessages.keySet().iterator(); it.hasNext();) {
				Long userId = (Long)it.next();
				String msg = (String)userMessages.get(userId);
				// Stored messages are resource keys, translated here before display.
				game.setUserMessage(userId.longValue(), RS.getString(msg));
			}
			game.setLastTrick(lastTrick);
			game.createScoreLogTable(score, gameLog);

			timers.update(game);
			game.activateCards(blockedCards);

			// Uses the Belot helper to mark the seats listed in the subs map as needing a
			// substitute.
			BelotGameSnapshot.drawSubstituteNeededStates(game, subs);

			return game;
		}
		catch(Exception e) {
			throw new TableCreatedException(game, e);
		}
	}

	@Override
	public final void resumeGameForSubstitute(Table buraGame, RemoteUser rem) throws Exception {
		BuraTable game = (BuraTable)buraGame;
		// Party state, the card count broadcast and the taken tricks are applied only for a
		// started game. The last trick, score log, timers and leadable cards are applied in every
		// case.
		if(isStarted) {
			party.updateGame(game);
			// The message goes to the server, which relays a client message to everyone in the
			// game so that all tables show this user's card count and adding flag.
			rem.send(updateOtherTablesServerMessage(game.getGameId(), rem.getId(), subsCardNumber, game.getPlayer().isAdding()));

			for(Iterator it = takenTricks.keySet().iterator(); it.hasNext();) {
				Long userId = (Long)it.next();
				Vector tricks = (Vector)takenTricks.get(userId);
				game.setSmallTrickFor(userId.longValue(), tricks);
			}
		}
		game.setLastTrick(lastTrick);
		game.createScoreLogTable(score, gameLog);
		timers.update(game);
		game.activateCards(blockedCards);
	}

	/**
	 * Builds a server-side message that looks up the game by the captured id and broadcasts the
	 * client update to all its users.
	 */
	private static final ServerMessage updateOtherTablesServerMessage(final long gameId, final long userId, final int cardsNumber, final boolean isAdding) {
		return new GameServerMessage() {
			@Override
			public void process(Server server, ConnectionWithClient connection) throws Exception {
				BuraGame game = (BuraGame)server.getGame(gameId);
				game.sendToEveryone(updateOtherTablesClientMessage(gameId, userId, cardsNumber, isAdding));
			}

			@Override
			public long getGameId() {
				return gameId;
			}
		};
	}

	/**
	 * Client-side counterpart: each receiver finds its table for gameId, sets the card count for
	 * userId and sets the adding flag through setUserAddWithoutUnset.
	 */
	private static final ClientMessage updateOtherTablesClientMessage(final long gameId, final long userId, final int cardsNumber, final boolean isAdding) {
		return new ClientMessage() {
			@Override
			public void process(RemoteUser remoteUser) throws Exception {
				BuraTable table = (BuraTable)remoteUser.getTable(gameId);
				table.updateCardNumberInfo(userId, cardsNumber);
				table.setUserAddWithoutUnset(userId, isAdding);
			}
		};
	}

	@Override
	public Convention getConvention() {
		return convention;
	}

	@Override
	public long getCreator() {
		return creator;
	}

	@Override
	public Vector getPlayers() {
		return players;
	}

	@Override
	public Vector getSupervisors() {
		return supervisors;
	}
}
