/*
 * Runs a razbojnik party, where each player must play a fixed number of orders. postProcess
 * records each finished order and its result for the first player, broadcasts it to every table,
 * and creates the final results once isFinished holds. Before trading, the player's remaining
 * choices are built by RazbojnikList and saved, and the other players are set to pas. hasSuit
 * decides whether an order keeps its suit, both when it is recorded and at the last trade.
 */
package com.aldetor.server.pref;

import com.aldetor.client.convention.PrefConvention;
import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.PrefTable;
import com.aldetor.client.table.Table;
import com.aldetor.server.CardConvention;
import com.aldetor.server.TableUpdater;
import com.aldetor.server.arbitrazh.RazbojnikFinalResults;
import com.aldetor.server.belot.GameState;
import com.aldetor.server.messages.SetRazbojnikLastTradeMessage;
import com.aldetor.server.messages.ShowRazbojnikTradingMessage;

import java.util.Vector;

public class RazbojnikParty extends NormalPrefParty implements RazbojnikResults {

	/**
	 * Only the four-argument constructor changes this; the one-argument constructor keeps true.
	 */
	protected boolean malij = true;

	/**
	 * Stays null until postProcess finds the party finished.
	 */
	protected RazbojnikFinalResults results = null;

	public RazbojnikParty(PrefGame prefGame, PrefGameUser firstLead, PrefGameUser tempUser, boolean mal) throws Exception {
		super(prefGame, firstLead, tempUser);
		malij = mal;
	}
	
	public RazbojnikParty(PrefGame prefGame){
		super(prefGame);
	}

	public RazbojnikFinalResults getRazbojnikFinalResults() {
		return results;
	}

	/**
	 * Only states holding a NumberOrder are recorded. An order without a suit per hasSuit is
	 * rebuilt with suit 0, keeping its any-game flag and suit copy.
	 */
	public void postProcess(GameState state) {
		if (!(state instanceof NumberOrderHolder)) return;
		NumberOrderHolder hold = (NumberOrderHolder)state;
		NumberOrder order = hold.getNumberOrder();
		if (!hasSuit(order)) {
			boolean anyGame = order.getAnyGameFlag();
			int suitCopy = order.getSuitCopy();
			order = new NumberOrder(0, order.number, false);
			order.setAnyGameFlag(anyGame);
			order.setSuitCopy(suitCopy);
		}
		getFirst().addRazbojnikParty(order);
		// Result is tricks taken minus the number ordered, e.g. 9 on an 8 gives 1. For a mizer it
		// is minus the tricks taken, e.g. -2.
		int res = getFirst().getTricks()-order.number;
		if (order.isMizer()) 
			res=-getFirst().getTricks();
		getFirst().addRazbojnikResult(order, res);
		
		// A failed broadcast is only printed, so the finish check below still runs.
		try {
			game.sendToEveryone(addNewPlayedOrder(game.getId(), getFirst().getUserId(), order, res));
		}catch (Exception e) {
			e.printStackTrace();
		}
		if (isFinished()) {
			results = new RazbojnikFinalResults(game);
		}
	}
	
	/**
	 * Users without a table for this game ignore the message.
	 */
	public static final ClientMessage addNewPlayedOrder(final long gameId, final long played, final Order order, final int result) {
		return new ClientMessage() {
			
			public void process(RemoteUser remoteUser) throws Exception {
				PrefTable table = (PrefTable)remoteUser.getTable(gameId);
				if (table != null) 
					table.logRazbojnikGamePlayed(played, order, result);
			}
		};
	}

	public boolean isFinished() {
		if (wantFinishWithCurrentScore) return true;
		return allUsersPlayedAllGames();
	}

	/**
	 * Parties to play is getNecessaryNumber times the player count, e.g. 11 times 3 gives 33.
	 */
	public PuljaSnapshot getPuljaSnapshot(boolean clearLast) {
		int partiesToPlay = getNecessaryNumber()*game.getConvention().playersNumber;
		CardConvention convention = (CardConvention)game.getConvention();
		return new PrefPuljaSnapshot(convention, partiesToPlay, game.getPlayers(), 2, clearLast);
	}

	/**
	 * Every player must have at least getNecessaryNumber recorded parties for this to return true.
	 */
	private boolean allUsersPlayedAllGames() {
		boolean ret = true;
		for (int i=0; i<game.getPlayers().size(); i++) {
			PrefGameUser user = (PrefGameUser) game.getPlayers().elementAt(i);
			if (user.razbojnikParties.size()<getNecessaryNumber()) ret = false;
		}
		return ret;
	}

	/**
	 * 10 when malij, else 14, plus one when any game is allowed, e.g. 15 for the large version
	 * with any game.
	 */
	public int getNecessaryNumber() {
		int limit = malij? 10 : 14;
		return limit + (((PrefConvention)game.getConvention()).anyGame ? 1 : 0);
	}

	/**
	 * Everyone except the trading and prikupnoj players is set to pas.
	 */
	protected void unsetTradingResults(PrefGameUser trading) throws Exception {
		for (int i=0; i<game.getPlayers().size(); i++) {
			PrefGameUser user = (PrefGameUser)game.getPlayers().elementAt(i);
			if (user!=trading && user!=prikupnoj)
				user.setOrder(new PasOrder(), null, null);
		}

	}
	
	/**
	 * Only trading and malij are used. The list is always the non-extended kind, filtered by the
	 * trading player's played parties and saved under his id.
	 */
	public void saveFirstListOfGames(Order order, boolean bez3x, boolean mizAv, boolean mizBPAv, boolean pasAv,
		boolean zdesj, boolean isMizer, PrefGameUser trading, boolean malij, boolean mizer12ava) throws Exception {
		RazbojnikList list = new RazbojnikList(this, malij, false);
		list.checkOrders(trading.razbojnikParties);
		list.saveToDB(trading.getUserId());
	}
	
	/**
	 * Other players' results are cleared first; only the trading player gets the window.
	 */
	public void getShowTradingMessage(Order order, boolean bez3x, boolean mizAv, boolean mizBPAv, boolean pasAv,
		boolean zdesj, boolean isMizer, PrefGameUser trading, boolean malij, boolean mizer12ava) throws Exception {
		unsetTradingResults(trading);
		trading.send(new ShowRazbojnikTradingMessage(game.getId(), null, malij, false, trading.razbojnikParties));
	}
	
	
	/**
	 * Malij comes from game.isRazbojnikMalij, not from the mal argument.
	 */
	public TableUpdater getTradingTableUpdater(Order order, boolean bez3x, boolean mizAv, boolean mizBPAv, boolean pasAv,
		boolean zdesj, boolean isMizer, PrefGameUser trading, boolean mal, boolean mizer12ava, int raspasCoefficient) {
		return createTradingTableUpdater(order, game.isRazbojnikMalij(), trading.razbojnikParties);
	}
	
	private static TableUpdater createTradingTableUpdater(final Order order, final boolean malij, final Vector parties) {
		return new TableUpdater() {
			public void update(Table game) throws InterruptedException {
				((PrefTable)game).showRazbojnikTradeWindow(null, malij, false, parties);
			}
		};
	}
	
	/**
	 * An order without a suit goes to the user as a last-trade message; one with a suit goes
	 * straight to state.trading.
	 */
	public void sendLastTradeMessage(PrefGameUser user, NumberOrder order, boolean bez3h, PrefGameUser player, 
			boolean malij, CardThrowingState state, int raspasCoefficient) throws Exception {
		if (!hasSuit(order)) {
			user.send(new SetRazbojnikLastTradeMessage(game.getId(), order, malij));
		} else {
			state.trading(user, order);
		}

	}
	
	public TableUpdater getLastTradeTableUpdater(NumberOrder order, boolean bez3h, PrefGameUser player, boolean mal, int raspasCoefficient) {
		return createTableUpdater(order, mal, hasSuit(order));
	}
	
	private static TableUpdater createTableUpdater(final NumberOrder order, final boolean malij, final boolean hasSuit) {
		return new TableUpdater() {
			public void update(Table game) {
				if (!hasSuit)
					((PrefTable)game).showRazbojnikLastWindow(order, malij);
			}
		};
	}
	
	public boolean isVist2Always(NumberOrder order) {
		return game.isRazbojnik2Vista();
	}
	
	/**
	 * Malij: only 6 and mizer orders keep a suit. Otherwise 6, 7 and mizer orders do.
	 */
	private boolean hasSuit(NumberOrder order) {
		if (malij) {			
			if (order.is6() || order.isMizer()) return true;
		} else { 
			if (order.is6or7() || order.isMizer()) return true;
		}
		return false;
	}

	public boolean isReportingAllOrders() {
		return true;
	}

	public boolean isClearAfterTradeSet() {
		return false;
	}

	public boolean isRabzojnik() {
		return true;
	}
}
