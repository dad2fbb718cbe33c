/*
 * Win-points entry with id WIN_MARS and name "Win by mars"; the caller supplies the points.
 */
package com.aldetor.server.tournaments.condition.winpoints;

public class WinByMarsParameter extends WinPointsParameter
{
	public WinByMarsParameter(double points)
	{
		super(WIN_MARS,"Win by mars",points);
	}
}
