/*
 * Wraps a PrefPuljaSnapshot built over the non-Bolvan players and forwards rename, update, show
 * and result calls to it. calculate adds a head-to-head total: it takes the first result, finds
 * the first other result's pulja and gora, and sets the two totals to opposite values.
 */
package com.aldetor.server.pref;

import com.aldetor.client.table.AbstractPulja;
import com.aldetor.server.CardConvention;

import java.util.Enumeration;
import java.util.Vector;

/**
 * PuljaSnapshot for Gusarik
 */
public class GusarikPuljaSnapshot implements PuljaSnapshot {

	CardConvention convention;
	PrefPuljaSnapshot pulja = null;
	/**
	 * When true, calculate divides the gora difference by 2 instead of 1.
	 */
	boolean naDva = false;

	GusarikPuljaSnapshot(CardConvention conv, int tot, boolean delitj, Vector players, boolean clearLast)
	{
		Vector withoutBolvan = getWithoutBolvan(players);
		this.convention = conv;
		pulja = new PrefPuljaSnapshot(convention, tot, withoutBolvan, clearLast);
		naDva = delitj;
	}

	public void renamePlayer(long from, long to)
	{
		pulja.renamePlayer(from, to);
	}

	private Vector getWithoutBolvan(Vector players)
	{
		Vector ret = new Vector();
		for (int i = 0; i < players.size(); i++)
		{
			PrefGameUser user = (PrefGameUser) players.elementAt(i);
			if (!(user instanceof Bolvan))
				ret.add(user);
		}
		return ret;
	}

	public void updatePulja(AbstractPulja rec, String value)
	{
		pulja.updatePulja(rec, value);
	}

	public void setShow(boolean b)
	{
		pulja.setShow(b);
	}

	public void calculate(PrefGameUser firstLead, boolean state)
	{
		int num = naDva ? 2 : 1;
		calculate(firstLead, num, state);
	}

	public void calculate(PrefGameUser firstLead, int num, boolean state)
	{
		setShow(state);
		Enumeration e = pulja.results.elements();
		// With no results nothing is computed or set.
		if (e.hasMoreElements())
		{
			PrefPlayerResult res = (PrefPlayerResult) e.nextElement();
			int myPulja = res.getPulja();
			int myGora = res.getGora();
			int opponentPulja = getOpponentPulja(res.userId);
			int opponentGora = getOpponentGora(res.userId);
			// Visti are taken net: this user's visti sum minus pulja.getVistiOn for the same user.
			int deltaVisti = res.getVistiSum() - pulja.getVistiOn(res.userId);
			// Example: myPulja 10 and opponentPulja 4 give deltaPulja 12, which is added to the
			// opponent's gora because their pulja is lower. With myGora 30 and opponentGora 8, the
			// opponent's gora becomes 20.
			int deltaPulja = Math.abs(myPulja - opponentPulja) * 2;

			if (myPulja < opponentPulja)
				myGora += deltaPulja;

			if (opponentPulja < myPulja)
				opponentGora += deltaPulja;

			// Continuing the example with num 1: (20 - 30) * 10 / 1 = -100, so a higher own gora
			// gives a negative result. Each gora point is worth 10, divided by num.
			int deltaGora = (opponentGora - myGora) * 10 / num;

			int myResult = deltaGora + deltaVisti;

			// Totals are zero-sum; the first other result gets the exact negation.
			int opponentResult = -myResult;

			res.setTotal(myResult);
			getOpponent(res.userId).setTotal(opponentResult);
		}
	}

	private final PrefPlayerResult getOpponent(long userId)
	{
		Enumeration e = pulja.results.elements();
		while (e.hasMoreElements())
		{
			PrefPlayerResult res = (PrefPlayerResult) e.nextElement();
			if (res.userId != userId)
				return res;

		}
		return null;
	}

	private final int getOpponentPulja(long userId)
	{
		Enumeration e = pulja.results.elements();
		while (e.hasMoreElements())
		{
			PrefPlayerResult res = (PrefPlayerResult) e.nextElement();
			if (res.userId != userId)
				return res.getPulja();

		}
		// Returns -1 when no other result is present; getOpponentGora does the same.
		return -1;
	}

	private final int getOpponentGora(long userId)
	{
		Enumeration e = pulja.results.elements();
		while (e.hasMoreElements())
		{
			PrefPlayerResult res = (PrefPlayerResult) e.nextElement();
			if (res.userId != userId)
				return res.getGora();

		}
		return -1;
	}

	public void addResult(long userId, PrefPlayerResult lastResult)
	{
		pulja.addResult(userId, lastResult);
	}

	public String toString()
	{
		return pulja.toString();
	}
}
