/*
 * Runs an extended Razbojnik-style party on the Gusarik table. It keeps the parent's Bolvan seat,
 * quota tracking and scoring, but raises the per-player quota to 30, or 31 with the anyGame
 * convention. It builds the trading list with its own RazbojnikList flags and uses the extended
 * trade and last-trade windows. Because hasSuit returns true for every order, each last trade goes
 * straight to the card-throwing state.
 */
package com.aldetor.server.pref;

import com.aldetor.client.convention.PrefConvention;
import com.aldetor.client.table.PrefTable;
import com.aldetor.client.table.Table;
import com.aldetor.server.TableUpdater;
import com.aldetor.server.messages.ShowGusarikExtendedTradingMessage;

import java.util.Vector;

public class GusarikExtendedParty extends GusarikRazbojnikParty {

	public GusarikExtendedParty(PrefGame prefGame, PrefGameUser firstLead, PrefGameUser tempUser) throws Exception
	{
		super(prefGame, firstLead, tempUser, false);
	}

	public GusarikExtendedParty(PrefGame prefGame)
	{
		super(prefGame, false);
	}

	@Override
	public int getNecessaryNumber()
	{
		// With anyGame on the quota becomes 31. The parent's isFinished and pulja snapshot read it
		// through this override; the snapshot total is twice the quota, 60 or 62.
		return 30 + (((PrefConvention) game.getConvention()).anyGame ? 1 : 0);
	}

	@Override
	public void saveFirstListOfGames(Order order, boolean bez3x, boolean mizAv, boolean mizBPAv, boolean pasAv, boolean zdesj, boolean isMizer, PrefGameUser trading, boolean malij, boolean mizer12ava) throws Exception
	{
		// The flags false, true differ from the parent, which passes its Razbojnik type and false.
		// checkOrders receives the orders this player has already played before the list is saved
		// under the player's id.
		RazbojnikList list = new RazbojnikList(this, false, true);
		list.checkOrders(trading.razbojnikParties);
		list.saveToDB(trading.getUserId());
	}

	@Override
	public void getShowTradingMessage(Order order, boolean bez3x, boolean mizAv, boolean mizBPAv, boolean pasAv, boolean zdesj, boolean isMizer, PrefGameUser trading, boolean malij, boolean mizer12ava) throws Exception
	{
		// Every other seat is reset to pass before the trading player gets the extended window
		// listing their played orders.
		unsetTradingResults(trading);
		trading.send(new ShowGusarikExtendedTradingMessage(game.getId(), null, trading.razbojnikParties));
	}

	@Override
	public TableUpdater getTradingTableUpdater(Order order, boolean bez3x, boolean mizAv, boolean mizBPAv, boolean pasAv, boolean zdesj, boolean isMizer, PrefGameUser trading, boolean mal, boolean mizer12ava, int raspasCoefficient)
	{
		return createTradingTableUpdater(trading.razbojnikParties);
	}

	private static TableUpdater createTradingTableUpdater(final Vector parties)
	{
		return new TableUpdater() {
			public void update(Table game)
			{
				((PrefTable) game).showGusarikExtendedTradeWindow(null, parties);
			}
		};

	}

	@Override
	public void sendLastTradeMessage(PrefGameUser user, NumberOrder order, boolean bez3h, PrefGameUser player, boolean malij, CardThrowingState state,
			int raspasCoefficient) throws Exception
	{
		// No separate last-trade message is sent; the order goes directly to the card-throwing
		// state, consistent with hasSuit returning true.
		state.trading(user, order);
	}

	@Override
	public TableUpdater getLastTradeTableUpdater(NumberOrder order, boolean bez3h, PrefGameUser player, boolean mal, int raspasCoefficient)
	{
		return createTableUpdater(order);
	}

	private static TableUpdater createTableUpdater(final NumberOrder order)
	{
		return new TableUpdater() {
			public void update(Table game)
			{
				((PrefTable) game).showGusarikExtendedLastWindow(order);
			}
		};
	}

	@Override
	public boolean hasSuit(NumberOrder order)
	{
		// True for every order means postProcess keeps the order as declared instead of rebuilding
		// it, and the last-trade updater never needs the suitless branch.
		return true;
	}

}
