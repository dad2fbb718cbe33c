/*
 * Win-points entry with id DRAW and name "Draw"; the caller supplies the points.
 */
package com.aldetor.server.tournaments.condition.winpoints;

public class DrawParameter extends WinPointsParameter
{
	public DrawParameter(double points)
	{
		super(DRAW,"Draw",points);
	}
}
