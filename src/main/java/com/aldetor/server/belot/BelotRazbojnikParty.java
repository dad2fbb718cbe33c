/*
 * Runs a belot party in which each player must play a set number of orders, which are tracked in
 * every user's razbojnikParties list. postProcess records the finished order, and once
 * somePartyOver reports the end it settles the party, sends the record and clears every list.
 * Trading is shown with the trader's past orders passed as the hide list, after all other players
 * have been reset to a pass order.
 */
package com.aldetor.server.belot;

import com.aldetor.client.convention.BelotConvention;
import com.aldetor.client.table.BelotTable;
import com.aldetor.client.table.Table;
import com.aldetor.server.TableUpdater;
import com.aldetor.server.pref.NumberOrder;
import com.aldetor.server.pref.Order;
import com.aldetor.server.pref.PasOrder;

import java.util.Vector;

public class BelotRazbojnikParty extends BelotParty
{
	private boolean     over = false;
	private boolean     partyOver = false;

	public BelotRazbojnikParty(BelotGame prefGame, BelotGameUser firstLead) throws Exception
	{
		super(prefGame, firstLead);
	}

	public BelotRazbojnikParty(BelotGame prefGame) throws Exception
	{
		super(prefGame);
	}

	private void unsetTradingResults(BelotGameUser trading) throws Exception
	{
		for (int i = 0; i < game.getPlayers().size(); i++)
		{
			BelotGameUser user = (BelotGameUser) game.getPlayers().elementAt(i);
			if (user != trading)
				user.setFinalOrder(new PasOrder(), game);
		}
	}

	public boolean startWithSecondCircle()
	{
		return true;
	}

	/**
	 * The order is credited to the first player only when isRazbojnikDoneConstruction is set. On a
	 * finished party the winner gains one party point, the series and timers of both sides are
	 * reset, and the lists are cleared. The method then returns early, so the record is sent only
	 * once.
	 */
	public void postProcess(GameState state) throws Exception
	{
		if (isRazbojnikDoneConstruction)
		{
			Order order = getOrder();
			getFirst().addRazbojnikParty(order);
		}
		if (somePartyOver())
		{
			game.getStatistics().logParty();
			game.partiesSigranno++;
			BelotScore winner = getPartyWinner();
			BelotScore looser = game.getOtherScore(winner);
			winner.addPartyScore(1);
			updateMatchScore(winner.getName(), 1, winner);
			game.sendBelotPulja(this, (BelotGameState) state);
			winner.seriesFinished();
			looser.seriesFinished();
			winner.resetTimer(game.getTime());
			looser.resetTimer(game.getTime());
			partyOver = true;
			unsetAllPlayedParties();
			if (!isFinished())
				game.sendToAllUsers(partyOverMessage(winner.getName(), 1));
			return;
		}
		game.sendBelotPulja(this, (BelotGameState) state);
	}

	public void unsetAllPlayedParties()
	{
		for (int i = 0; i < game.getPlayers().size(); i++)
		{
			BelotGameUser gUser = (BelotGameUser) game.getPlayers().get(i);
			gUser.clearRazbojnikParties();
		}
	}

	/**
	 * Running out of time decides first, with score1 checked before score2. Otherwise the higher
	 * total wins and a tie goes to score2, so totals of 500 and 500 give score2.
	 */
	private BelotScore getPartyWinner()
	{
		if (game.score1.isTimeOver())
			return game.score2;
		if (game.score2.isTimeOver())
			return game.score1;
		if (game.score1.getTotal() > game.score2.getTotal())
			return game.score1;
		return game.score2;
	}

	public TableUpdater getTradingTableUpdater(BelotGameUser trading, NumberOrder order, boolean secondCircle, boolean bk, boolean vk, boolean pasAvailable)
	{
		return createTradingTableUpdater(order, secondCircle, bk, vk, pasAvailable, trading.razbojnikParties);
	}

	private static TableUpdater createTradingTableUpdater(final NumberOrder order, final boolean secondCircle, final boolean bk, final boolean vk, final boolean pas, final Vector hide)
	{
		return new TableUpdater()
		{
			public void update(Table game) throws InterruptedException
			{
				((BelotTable) game).showVskrishkaTrade(order, hide, secondCircle, bk, vk, pas);
			}
		};
	}

	/**
	 * Resets every other player's order to pass, then calls super with the trader's
	 * razbojnikParties and true in place of the secondCircle value it received.
	 */
	public void getShowTradingMessage(long id, BelotGameUser trading, NumberOrder vskrishkaSuit, boolean secondCircle, boolean bk, boolean vk, boolean pas) throws Exception
	{
		unsetTradingResults(trading);
		super.getShowTradingMessage(id, trading, vskrishkaSuit, trading.razbojnikParties, true, bk, vk, pas);
	}

	/**
	 * Neither over nor partyOver is cleared in this class, so once either is set this method keeps
	 * returning true.
	 */
	public boolean somePartyOver()
	{
		return allUsersPlayedAllGames() || isTimeOver() || over || partyOver;
	}

	/**
	 * In parties mode the match ends together with the party; otherwise it ends when
	 * partiesSigranno reaches the convention's matches value.
	 */
	public boolean isFinished()
	{
		if (((BelotConvention) game.getConvention()).game_type == BelotConvention.GAME_TYPE_PARTIES)
			return partyOver || isTimeOver() || over;
		return game.partiesSigranno >= ((BelotConvention) game.getConvention()).matches.value;
	}

	/**
	 * Latches over as soon as either score runs out of time, so later calls keep returning true.
	 */
	private boolean isTimeOver()
	{
		if (game.score1.isTimeOver() || game.score2.isTimeOver())
			over = true;
		return over;
	}

	/**
	 * Every player needs at least getNecessaryNumber (7) recorded orders; with no players at all
	 * the result is true.
	 */
	private boolean allUsersPlayedAllGames()
	{
		boolean ret = true;
		for (int i = 0; i < game.getPlayers().size(); i++)
		{
			BelotGameUser user = (BelotGameUser) game.getPlayers().elementAt(i);
			if (user.razbojnikParties.size() < getNecessaryNumber())
				ret = false;
		}
		return ret;
	}

	private int getNecessaryNumber()
	{
		return 7;
	}

	public long getRaspasiPlayer()
	{
		return trickParty.getFirst().getUserId();
	}

	public void lowerTo1001(BelotScore opponent) {}
}
