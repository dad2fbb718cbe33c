/*
 * Abstract ranking criterion carrying an id, a display name and mnemonics; subclasses supply
 * compareResults to order two player results, and getParameter acts as the factory.
 */
package com.aldetor.server.tournaments.condition.ranging;

import com.aldetor.server.tournaments.results.PlayerResult;

public abstract class RangingParameter
{
	public final static int MAIN_PARAM=1;

	private final int id;
	private final String name;
	private final String mnemonics;

	protected RangingParameter(int id,String name,String mnemonics)
	{
		this.id=id;
		this.name=name;
		this.mnemonics=mnemonics;
	}

	/**
	 * MainRangingParameter returns 0 for every pair, so it never separates two results.
	 */
	public abstract int compareResults(PlayerResult pr1,PlayerResult pr2);

	public int getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	public String getMnemonics()
	{
		return mnemonics;
	}

	public static RangingParameter getParameter(int typeId)
	{
		// Builds a new instance on every call, so two calls never return the same object.
		return new MainRangingParameter(); // typeId is ignored
	}
}
