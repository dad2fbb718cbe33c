/*
 * Win-points entry with id WIN_KOKS and name "Win by koks"; the caller supplies the points.
 */
package com.aldetor.server.tournaments.condition.winpoints;

public class WinByKoksParameter extends WinPointsParameter
{
	public WinByKoksParameter(double points)
	{
		super(WIN_KOKS,"Win by koks",points);
	}
}
