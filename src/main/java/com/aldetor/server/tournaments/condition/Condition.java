/*
 * Holds the tournament setup for one range of player counts as a Vector of ConditionPart stages;
 * isThisOne tests a count against the range and getToursCount adds up the tours of every stage.
 */
package com.aldetor.server.tournaments.condition;

import java.util.Vector;

public final class Condition
{
	private final int from;
	private final int to;
	private final Vector parts;

	public Condition(int from, int to, Vector parts)
	{
		this.from = from;
		this.to = to;
		this.parts = parts;
	}

	public boolean isThisOne(int playersCount)
	{
		// Both bounds are inclusive: with from 4 and to 8, counts 4 through 8 match, while 3 and 9
		// do not.
		return (to >= playersCount) && (from <= playersCount);
	}

	public int getFrom()
	{
		return from;
	}

	public int getTo()
	{
		return to;
	}

	public int getPartsCount()

	{
		return parts.size();
	}

	public int getToursCount()
	{
		int c = 0;
		for (int i = 0; i < parts.size(); i++)
		{
			ConditionPart p = (ConditionPart) parts.get(i);
			c += p.getToursCount();
		}
		return c;
	}

	public ConditionPart getPart(int i)
	{
		ConditionPart p = (ConditionPart) parts.get(i);
		return p;
	}
}
