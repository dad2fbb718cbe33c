/*
 * Raw Vector subclass that only forwards Vector's four constructors; ConditionPart keeps one as
 * its ranging list, and elements come back untyped, so readers must cast them.
 */
package com.aldetor.server.tournaments.condition.ranging;

import java.util.Collection;
import java.util.Vector;

public class RangingParameterList extends Vector
{
	public RangingParameterList(int initialCapacity,int capacityIncrement)
	{
		super(initialCapacity,capacityIncrement);
	}

	public RangingParameterList(int initialCapacity)
	{
		super(initialCapacity);
	}

	public RangingParameterList()
	{
		super();
	}

	public RangingParameterList(Collection c)
	{
		super(c);
	}
}
