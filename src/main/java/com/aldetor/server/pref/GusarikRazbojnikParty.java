/*
 * Runs Razbojnik on the Gusarik table. Each real player must play a quota of orders, 10 in the
 * small variant and 14 in the big one, plus one with anyGame. postProcess records each finished
 * declaration for the first player and scores tricks against the contract. Once every non-Bolvan
 * seat reaches the quota, or finishing with the current score is requested, final results are
 * built from the game. In the small variant only sixes and mizers keep their order; the big
 * variant also keeps sevens. Other orders are stored rebuilt and get a separate last-trade
 * message.
 */
package com.aldetor.server.pref;

import com.aldetor.client.convention.PrefConvention;
import com.aldetor.client.table.PrefTable;
import com.aldetor.client.table.Table;
import com.aldetor.server.CardConvention;
import com.aldetor.server.TableUpdater;
import com.aldetor.server.arbitrazh.RazbojnikFinalResults;
import com.aldetor.server.belot.GameState;
import com.aldetor.server.messages.SetRazbojnikLastTradeMessage;
import com.aldetor.server.messages.ShowRazbojnikTradingMessage;

import java.util.Vector;

/**
 * Gusarik for Razbojnik
 */
public class GusarikRazbojnikParty extends GusarikParty implements RazbojnikResults {

	/**
	 * Values for typeOfRazbojnik; getNecessaryNumber maps small to 10 and big to 14 before the
	 * anyGame bonus.
	 */
	public static final boolean MALIJ_RAZBOJNIK = true;
	public static final boolean BOLSHOJ_RAZBOJNIK = false;
	private final boolean typeOfRazbojnik;

	/**
	 * Stays null until postProcess sees isFinished return true.
	 */
	protected RazbojnikFinalResults results = null;

	public GusarikRazbojnikParty(PrefGame prefGame, PrefGameUser firstLead, PrefGameUser tempUser, boolean type) throws Exception
	{
		super(prefGame, firstLead, tempUser);
		this.typeOfRazbojnik = type;
	}

	public GusarikRazbojnikParty(PrefGame prefGame, boolean type)
	{
		super(prefGame);
		this.typeOfRazbojnik = type;
	}

	public RazbojnikFinalResults getRazbojnikFinalResults()
	{
		return results;
	}

	public PuljaSnapshot getPuljaSnapshot(boolean clearLast)
	{
		CardConvention convention = (CardConvention) game.getConvention();
		// The total is twice the quota; for example 28 for big Razbojnik without anyGame.
		GusarikPuljaSnapshot ret = new GusarikPuljaSnapshot(convention, getNecessaryNumber() * 2, game.isGoraNa2(), game.getPlayers(), clearLast);
		for (int i = 0; i < game.getPlayers().size(); i++)
		{
			PrefGameUser user = (PrefGameUser) game.getPlayers().elementAt(i);
			if (user instanceof Bolvan)
				continue;

			ret.addResult(user.getUserId(), user.getLastResult());
		}
		return ret;
	}

	public void postProcess(GameState state)
	{
		// Only states holding a number order produce a played order to record.
		if (!(state instanceof NumberOrderHolder))
			return;

		NumberOrderHolder hold = (NumberOrderHolder) state;
		NumberOrder order = hold.getNumberOrder();

		if (!hasSuit(order))
		{
			boolean anyGame = order.getAnyGameFlag();
			int suitCopy = order.getSuitCopy();
			// The stored order is a fresh NumberOrder with the same number; only the anyGame flag
			// and the suit copy carry over.
			order = new NumberOrder(0, order.number, false);
			order.setAnyGameFlag(anyGame);
			order.setSuitCopy(suitCopy);
		}

		getFirst().addRazbojnikParty(order);

		// The score is tricks taken minus the contract: 7 tricks on a 6 gives +1, and 5 gives -1.
		// On mizer every trick counts against the player, so 2 tricks gives -2.
		int res = getFirst().getTricks() - order.number;

		if (order.isMizer())
			res = -getFirst().getTricks();
		getFirst().addRazbojnikResult(order, res);

		try
		{
			// A failed broadcast is only printed, so the result stays recorded and the finish
			// check still runs.
			game.sendToEveryone(RazbojnikParty.addNewPlayedOrder(game.getId(), getFirst().getUserId(), order, res));
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		if (isFinished())
			results = new RazbojnikFinalResults(game);
	}

	public boolean isFinished()
	{
		// wantFinishWithCurrentScore is inherited; either it or full quotas end the party.
		return wantFinishWithCurrentScore || allUsersPlayedAllGames();
	}

	private boolean allUsersPlayedAllGames()
	{
		boolean ret = true;
		for (int i = 0; i < game.getPlayers().size(); i++)
		{
			PrefGameUser user = (PrefGameUser) game.getPlayers().elementAt(i);
			// Every real seat must reach the quota before the party is finished; the Bolvan never declares.
			if (user instanceof Bolvan)
				continue;
			if (user.razbojnikParties.size() < getNecessaryNumber())
				ret = false;
		}
		return ret;
	}

	public int getNecessaryNumber()
	{
		int limit = (typeOfRazbojnik == MALIJ_RAZBOJNIK) ? 10 : 14;
		return limit + (((PrefConvention) game.getConvention()).anyGame ? 1 : 0);
	}

	protected void unsetTradingResults(PrefGameUser trading) throws Exception
	{
		for (int i = 0; i < game.getPlayers().size(); i++)
		{
			PrefGameUser user = (PrefGameUser) game.getPlayers().elementAt(i);
			if (user != trading)
				user.setOrder(new PasOrder(), null, null);
		}

	}

	public void saveFirstListOfGames(Order order, boolean bez3x, boolean mizAv, boolean mizBPAv, boolean pasAv, boolean zdesj, boolean isMizer, PrefGameUser trading, boolean malij, boolean mizer12ava) throws Exception
	{
		// Passes the variant and false; the extended subclass overrides this with its own flags.
		RazbojnikList list = new RazbojnikList(this, typeOfRazbojnik, false);
		list.checkOrders(trading.razbojnikParties);
		list.saveToDB(trading.getUserId());
	}

	public void getShowTradingMessage(Order order, boolean bez3x, boolean mizAv, boolean mizBPAv, boolean pasAv, boolean zdesj, boolean isMizer, PrefGameUser trading, boolean malij, boolean mizer12ava) throws Exception
	{
		unsetTradingResults(trading);
		trading.send(new ShowRazbojnikTradingMessage(game.getId(), null, malij, false, trading.razbojnikParties));
	}

	public TableUpdater getTradingTableUpdater(Order order, boolean bez3x, boolean mizAv, boolean mizBPAv, boolean pasAv, boolean zdesj, boolean isMizer, PrefGameUser trading, boolean mal, boolean mizer12ava, int raspasCoefficient)
	{
		return createTradingTableUpdater(typeOfRazbojnik, trading.razbojnikParties);
	}

	private static TableUpdater createTradingTableUpdater(final boolean malij, final Vector parties)
	{
		return new TableUpdater() {
			public void update(Table game)
			{
				((PrefTable) game).showRazbojnikTradeWindow(null, malij, false, parties);
			}
		};

	}

	public void sendLastTradeMessage(PrefGameUser user, NumberOrder order, boolean bez3h, PrefGameUser player, boolean malij, CardThrowingState state, int raspasCoefficient) throws Exception
	{
		// Orders without a kept suit get a Razbojnik last-trade message to the user; the rest go
		// straight to the card-throwing state.
		if (!hasSuit(order))
			user.send(new SetRazbojnikLastTradeMessage(game.getId(), order, malij));
		else
			state.trading(user, order);
	}

	public TableUpdater getLastTradeTableUpdater(NumberOrder order, boolean bez3h, PrefGameUser player, boolean mal, int raspasCoefficient)
	{
		return createTableUpdater(order, mal, hasSuit(order));
	}

	private static TableUpdater createTableUpdater(final NumberOrder order, final boolean malij, final boolean hasSuit)
	{
		return new TableUpdater() {
			public void update(Table game)
			{
				// Orders with a kept suit show no window here, matching sendLastTradeMessage,
				// which trades them directly.
				if (!hasSuit)
					((PrefTable) game).showRazbojnikLastWindow(order, malij);
			}
		};
	}

	protected boolean hasSuit(NumberOrder order)
	{
		if (typeOfRazbojnik == MALIJ_RAZBOJNIK)
		{
			// Example: a 7 returns false in the small variant and true in the big one.
			if (!(order.is6() || order.isMizer()))
				return false;
		} else
		{
			if (!(order.is6or7() || order.isMizer()))
				return false;
		}
		return true;
	}

	public boolean isReportingAllOrders()
	{
		return true;
	}

	public boolean isClearAfterTradeSet()
	{
		return false;
	}

	public boolean isRabzojnik()
	{
		return true;
	}

}
