package com.aldetor.server;

/**
 * Orders the card values inside one suit: subs[value] is the rank of that value, higher beats lower.
 * The default order is the plain one, six to ace.
 */
public class SuitComparator
{
	public final int[] subs;
	
	public SuitComparator()
	{
		this(new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8});
	}
	
	public SuitComparator(int[] subs)
	{
		this.subs = subs;
	}
	
	public boolean isHigher(int value, int other)
	{
		return subs[value] > subs[other];
	}
}
