/*
 * Concrete RangingParameter registered under MAIN_PARAM with the name "Main result" and mnemonics
 * "R", the only kind RangingParameter.getParameter hands out.
 */
package com.aldetor.server.tournaments.condition.ranging;

import com.aldetor.server.tournaments.results.PlayerResult;

public class MainRangingParameter extends RangingParameter
{
	public MainRangingParameter()
	{
		super(MAIN_PARAM,"Main result","R");
	}

	public int compareResults(PlayerResult pr1,PlayerResult pr2)
	{
		return 0; // all results rank equal
	}
}
