package com.aldetor.server.arbitrazh;

import com.aldetor.client.convention.Convention;
import com.aldetor.client.convention.PrefConvention;
import com.aldetor.server.Card;
import com.aldetor.server.ClientGameUser;
import com.aldetor.server.Deck;
import com.aldetor.server.PooledConnection;
import com.aldetor.server.Server;
import com.aldetor.server.gamefinish.GameFinisher;
import com.aldetor.server.pref.Bolvan;
import com.aldetor.server.pref.MizerOrder;
import com.aldetor.server.pref.MizerState;
import com.aldetor.server.pref.NumberOrder;
import com.aldetor.server.pref.Order;
import com.aldetor.server.pref.PasOrder;
import com.aldetor.server.pref.PrefGame;
import com.aldetor.server.pref.PrefGameUser;
import com.aldetor.server.pref.PrefParty;
import com.aldetor.server.pref.PrikupnojPasOrder;
import com.aldetor.server.pref.PrefState;
import com.aldetor.server.pref.RaspasiState;
import com.aldetor.server.pref.Vist2State;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.ServerSocket;
import java.sql.PreparedStatement;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Serves the judges' tool: each connection on arbitrazh.port (default 7000, where TestMain sends) carries one gzipped XML
 * request that ArbitrazhMessageHandler answers. Keeps the judges' last pings and the
 * games they hold blocked, and settles a judged preferans deal.
 */
public class ArbitrazhServer extends Thread {
	private static final int PORT = Integer.parseInt(System.getProperty("arbitrazh.port", "7000"));

	private final Server m_server;
	private final ServerSocket arbitrazhSocket;
	private final ArbitrazhGameBlocker blocker;
	private final HashMap pings = new HashMap(); // Long user id -> Long time

	public ArbitrazhServer(Server server) throws IOException {
		super("ArbitrazhServerThread");
		m_server = server;
		blocker = new ArbitrazhGameBlocker(this);
		arbitrazhSocket = new ServerSocket(PORT);
	}

	@Override
	public void run() {
		while (true) {
			try {
				new ArbitrazhMessageHandler(this, arbitrazhSocket.accept()).start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** The judge's id as the judges' tool carries it in its requests' userid attribute: his user id itself. */
	public synchronized String userLogins(long userId, String login) {
		logUserPing(userId);
		System.err.println("Arbitrazh login: " + login + " [" + userId + "]");
		return String.valueOf(userId);
	}

	public synchronized long getUserId(String userId) throws Exception {
		return Long.parseLong(userId);
	}

	public synchronized void logUserPing(long userId) {
		pings.put(new Long(userId), new Long(System.currentTimeMillis()));
	}

	public synchronized long getUserPing(long userId) {
		Long ping = (Long) pings.get(new Long(userId));
		return ping == null ? 0 : ping.longValue();
	}

	public void blockGame(long gameId, long userId) {
		blocker.blockGame(gameId, userId);
	}

	public boolean isGameBlocked(long gameId) {
		return blocker.isGameBlocked(gameId);
	}

	public boolean isUserBlocked(long gameId, long userId) {
		return blocker.isUserBlocked(gameId, userId);
	}

	public void unblockGame(long gameId, long userId) {
		blocker.unblockGame(gameId, userId);
	}

	public void unblockGamesFor(long userId) {
		blocker.unblockGamesFor(userId);
	}

	public String getSuccessXML(boolean success, String message) {
		return "<option name=\"success\" value=\"" + success + "\" />"
			+ "<option name=\"message\" value=\"" + message.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;") + "\" />";
	}

	public String getExceptionMessage(Exception e) {
		StringWriter out = new StringWriter();
		e.printStackTrace(new PrintWriter(out));
		return out.toString();
	}

	/**
	 * Settles the judged last deal of a saved preferans game with the judge's results, finishes the
	 * game with that score and records the judgement.
	 */
	public void processArbitrazh(long gameId, long userId, Map results, String comment, String[] prikup, boolean vmordu, boolean anyGame) throws Exception {
		PrefGame game = (PrefGame) m_server.loadGame(gameId, false, true, true, false, true);
		game.setIsRestoringState(false);
		calculatePrefGame(game, results, true, prikup, anyGame);
		GameFinisher.finishWithScore(game);

		PooledConnection conn = Server.getConnection();
		try {
			PreparedStatement stmt = conn.prepareStatement("SELECT prc_arbitration_save_result(?, ?, ?)");
			stmt.setLong(1, gameId);
			stmt.setLong(2, userId);
			stmt.setString(3, comment);
			stmt.executeQuery();
		} finally {
			conn.close();
		}
	}

	/**
	 * A game that only counts: the players of the results, the given convention and deck.
	 */
	public ArbitrazhStubPrefGame getPreparedGameForRaschet(Convention convention, Map results, Deck deck) throws Exception {
		ArbitrazhStubPrefGame game = new ArbitrazhStubPrefGame((PrefConvention) convention);
		Vector cards = new Vector();
		for (int i = 0; i < deck.getCardsSize(); i++)
			cards.add(deck.getOneCard(i));
		game.getDeck().setCards(cards);
		game.setIsRestoringState(true);
		Vector clients = new Vector();
		int pos = 0;
		for (Iterator it = results.keySet().iterator(); it.hasNext(); pos++) {
			Long id = (Long) it.next();
			clients.add(new ClientGameUser(id.longValue(), String.valueOf(id), pos, true, true));
		}
		pos = 0;
		for (Iterator it = results.keySet().iterator(); it.hasNext(); pos++) {
			Long id = (Long) it.next();
			PrefGameUser user = new PrefGameUser(String.valueOf(id), clients, 0, new PasOrder());
			user.setUserId(id.longValue());
			game.addPlayer(user, pos);
		}
		((PrefParty) game.getParty()).setFirst((PrefGameUser) game.getPlayers().get(0));
		return game;
	}

	/**
	 * Gives each player the order and tricks of the results and builds the state of the deal they
	 * describe (raspasy, mizer or a played contract). With finishDeal the state becomes the party's,
	 * to be settled when the game finishes; else the orders and the totals are counted at once.
	 */
	public void calculatePrefGame(PrefGame game, Map results, boolean finishDeal, String[] prikup, boolean anyGame) throws Exception {
		game.setArbitrazh(true);
		PrefParty party = (PrefParty) game.getParty();
		PrefGameUser igrajushij = null;
		Vector visting = new Vector();
		NumberOrder order = null;
		Vector pass = new Vector();
		for (int i = 0; i < game.getPlayers().size(); i++) {
			PrefGameUser user = (PrefGameUser) game.getPlayers().get(i);
			if (user instanceof Bolvan) continue;
			ArbitrazhPlayerResult result = (ArbitrazhPlayerResult) results.get(new Long(user.getUserId()));
			if (result == null) continue;
			Order o = result.getOrderValue(game.isSochi());
			user.setForcedOrder(o);
			user.setTricks(result.getTricks());
			if (o instanceof NumberOrder) {
				igrajushij = user;
				order = (NumberOrder) o;
			} else if (o instanceof PrikupnojPasOrder) {
				party.setPrikupnoj(user);
			} else if (o instanceof PasOrder) {
				pass.add(user);
			} else {
				visting.add(user);
			}
		}
		PrefState state;
		if (igrajushij == null)
			state = new RaspasiState(party.getFirst(), game, party, (int) game.getRaspasNumber());
		else if (order instanceof MizerOrder)
			state = new MizerState(game, party, igrajushij, order, new Card(1, order.getSuit()), visting.isEmpty() ? null : (PrefGameUser) visting.get(0), pass);
		else if (visting.size() > 1)
			state = new Vist2State(game, party, igrajushij, order, new Card(1, order.getSuit()));
		else
			state = party.getAnsweringState(igrajushij, order, new Card(1, order.getSuit()), visting.isEmpty() ? null : (PrefGameUser) visting.get(0), pass);
		if (finishDeal) {
			party.setState(state);
		} else {
			game.processOrders(state, order);
			game.sendPartyResults(state);
		}
	}
}
