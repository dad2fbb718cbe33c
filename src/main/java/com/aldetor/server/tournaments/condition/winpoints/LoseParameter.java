/*
 * Win-points entry with id LOSE and name "Lose"; the caller supplies the points.
 */
package com.aldetor.server.tournaments.condition.winpoints;

public class LoseParameter extends WinPointsParameter
{
	public LoseParameter(double points)
	{
		super(LOSE,"Lose",points);
	}
}
