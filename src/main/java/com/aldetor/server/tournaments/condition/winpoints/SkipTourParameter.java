/*
 * Win-points entry with id SKIP_TOUR and name "Skip round"; the caller supplies the points.
 */
package com.aldetor.server.tournaments.condition.winpoints;

public class SkipTourParameter extends WinPointsParameter
{
	public SkipTourParameter(double points)
	{
		super(SKIP_TOUR,"Skip round",points);
	}
}
