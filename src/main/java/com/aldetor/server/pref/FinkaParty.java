/*
 * Scores a party type in which each pulja is capped at 40. addPulja writes points to pulja and
 * gora and spills points beyond 40 onto the other players' puljas. It also awards visti as skak
 * bonuses the first time in the game a gora or a pulja is closed. isFinished decides the end from
 * convention settings and those skak flags.
 */
package com.aldetor.server.pref;

import com.aldetor.server.CardConvention;

import java.util.Vector;

public class FinkaParty extends NormalPrefParty
{

	public FinkaParty(PrefGame game, PrefGameUser firstLead, PrefGameUser tempUser) throws Exception
	{
		super(game, firstLead, tempUser);
	}

	public FinkaParty(PrefGame game)
	{
		super(game);
	}

	/**
	 * Saves a SochiPrefList built for this party, with checkOrders given null, under the trading
	 * user's id; the other arguments are not used.
	 */
	public void saveFirstListOfGames(Order order, boolean bez3x, boolean mizAv, boolean mizBPAv, boolean pasAv, boolean zdesj, boolean isMizer, PrefGameUser trading, boolean malij, boolean mizer12ava) throws Exception
	{
		SochiPrefList list = new SochiPrefList(this);
		list.checkOrders(null);
		list.saveToDB(trading.getUserId());
	}


	/**
	 * For example, take a user pulja of 36 and a combination of 10: scores is 6, and delta 4 fills
	 * the user to 40, leaving 6. A player at 38 then takes 2 (20 visti), and one at 30 takes the
	 * last 4 (40 visti). When scores > 0 the method returns inside the loop, and leftover points
	 * are dropped if every other player is at 40.
	 */
	public void addPulja(PrefGameUser user, PrefPlayerResult result, int combination, PrefGameUser addVisti)
	{
		int lastCommonPulja = Integer.parseInt("40");

		PrefGame prefGame = getGame();
		int currentScores = combination;
		int scores = user.getPulja() + currentScores - lastCommonPulja;
		result.addGora(- currentScores);
		// The first time in the game a gora reaches zero, the user gets a skak: 60 visti on each
		// opponent with four players, otherwise 80.
		if (result.getGora() <= 0)
		{
			result.setGora(0);
			if (!prefGame.isSkakPoGore())
			{
				prefGame.setSkakPoGore(true);
				addSkak(user, game.getPlayers().size() == 4 ? 60 : 80);
			}
		}
		int middlePulja = result.getPulja() + currentScores;
		// middlePulja uses the result's pulja, not the user's; reaching 40 first in the game gives
		// 120 visti on each opponent.
		if (middlePulja >= lastCommonPulja && !prefGame.isSkakPoPule())
		{
			prefGame.setSkakPoPule(true);
			addSkak(user, 120);
		}

		if (scores > 0)
		{
			int delta = lastCommonPulja - user.getPulja();

			if (delta != 0)
			{
				currentScores -= delta;
				result.addPulja(delta);
			}

			// the overflow goes to the other players' pulja, highest first, as visti
			Vector list = new Vector();
			list.add(user.getName());
			while (true)
			{
				PrefGameUser nextUser = getPlayerWithMaximumPuljaButList(user.getName(), list);
				if (nextUser == null)
					return;

				int help = lastCommonPulja - nextUser.getPulja();
				if (currentScores <= help)
				{
					result.addVisti(nextUser.getUserId(), 10 * currentScores);
					nextUser.getCurrentResult().addPulja(currentScores);
					currentScores = 0;
					return;
				}

				list.add(nextUser.getName());
				currentScores -= help;
				result.addVisti(nextUser.getUserId(), 10 * help);
				nextUser.getCurrentResult().addPulja(help);
			}
		}
		result.addPulja(currentScores);
	}


	/**
	 * Walks the seats from the user via getNext until it is back at the user, skipping listed
	 * names and puljas already at 40. Ties keep the first seat met, and null means nobody is left.
	 */
	private PrefGameUser getPlayerWithMaximumPuljaButList(String userName, Vector list)
	{
		String name = null;
		int pulja = Integer.MIN_VALUE;
		String nextUser = userName;

		while (true)
		{
			PrefGameUser user = (PrefGameUser)game.getNext(game.getGameUser(nextUser));

			nextUser = user.getName();
			if (nextUser.equals(userName))
				break;

			if (list.contains(user.getName()))
				continue;

			if (user.getPulja() == Integer.parseInt("40"))
				continue;

			if (user.getPulja() > pulja)
			{
				name = user.getName();
				pulja = user.getPulja();
			}
		}

		return name == null ? null : (PrefGameUser)game.getGameUser(name);
	}


	public void processRaspas0Tricks(PrefGameUser user, RaspasiState state) throws Exception
	{
		// With zero tricks in raspasi, a prikupnoj player scores only when the game is za0; anyone
		// else always gets the raspas coefficient.
		if (!state.getParty().isPrikupnoj(user) || game.isZa0())
			user.addPulja(state.getRaspasCoeficient(), this, -1);
	}


	public boolean isFinished()
	{
		CardConvention conv = (CardConvention)game.getConvention();
		if (conv.dlina_or_sdach)
		{
			return getPuljaNow() >= getPuljaTotal();
		}
		else
		{
			if (wantFinishWithCurrentScore)
				return true;
			if (game.getPlayedCount() >= conv.sdachVsego)
				return game.isSkakPoPule();
			if (game.isSkakPoPule())
			{
				int counter = 0;
				for(int i=0; i<game.getPlayers().size(); i++)
				{
					PrefGameUser nextUser = (PrefGameUser)game.getPlayers().get(i);
					int nextUserGora = nextUser.getGora();
					if (nextUserGora == 0)
						counter++;
				}
				// For example, with four players the game ends once three have a gora of 0.
				int limit = game.getPlayers().size() - 1;
				return counter >= limit;
			}
			return false;
		}
	}


	private void addSkak(PrefGameUser user, int visti)
	{
		for(int i=0; i<game.getPlayers().size(); i++)
		{
			PrefGameUser next = (PrefGameUser)game.getPlayers().get(i);
			if (user.getUserId() != next.getUserId())
				user.addVisti(next.getUserId(), visti);
		}
	}
}
