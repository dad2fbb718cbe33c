/*
 * Raw Vector subclass with only Vector's four constructors; ConditionPart holds one as its
 * win-points table, and elements need a cast when read.
 */
package com.aldetor.server.tournaments.condition.winpoints;

import java.util.Collection;
import java.util.Vector;

public class WinPointsList extends Vector
{
	public WinPointsList(int initialCapacity,int capacityIncrement)
	{
		super(initialCapacity,capacityIncrement);
	}

	public WinPointsList(int initialCapacity)
	{
		super(initialCapacity);
	}

	public WinPointsList()
	{
		super();
	}

	public WinPointsList(Collection c)
	{
		super(c);
	}
}
