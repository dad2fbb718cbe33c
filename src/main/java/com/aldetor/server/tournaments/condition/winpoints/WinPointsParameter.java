/*
 * Abstract base for the points a game outcome is worth. Each subclass fixes its id and name, and
 * getParameter maps an id from 1 to 6 to the matching subclass, carrying the points it is given.
 */
package com.aldetor.server.tournaments.condition.winpoints;

public abstract class WinPointsParameter
{
	public final static int WIN = 1;
	public final static int LOSE = 2;
	public final static int DRAW = 3;
	public final static int SKIP_TOUR = 4;
	public final static int WIN_MARS = 5;
	public final static int WIN_KOKS = 6;

	private final int id;
	private final String name;
	private final double points;

	protected WinPointsParameter(int id,String name,double points)
	{
		this.id=id;
		this.name=name;
		this.points=points;
	}

	public int getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	public double getPoints()
	{
		return points;
	}

	public static WinPointsParameter getParameter(int typeId,double points)
	{
		switch (typeId)
		{
			case WIN:
				return new WinParameter(points);

			case LOSE:
				return new LoseParameter(points);

			case DRAW:
				return new DrawParameter(points);

			case SKIP_TOUR:
				return new SkipTourParameter(points);

			case WIN_MARS:
				return new WinByMarsParameter(points);

			case WIN_KOKS:
				return new WinByKoksParameter(points);
		}
		// Any other id, such as 0 or 7, falls through the switch and yields null, so callers must
		// check the result.
		return null;
	}
}
