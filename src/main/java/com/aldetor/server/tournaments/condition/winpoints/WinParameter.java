/*
 * Win-points entry with id WIN and name "Win"; the caller supplies the points.
 */
package com.aldetor.server.tournaments.condition.winpoints;

public class WinParameter extends WinPointsParameter
{
	public WinParameter(double points)
	{
		super(WIN,"Win",points);
	}
}
