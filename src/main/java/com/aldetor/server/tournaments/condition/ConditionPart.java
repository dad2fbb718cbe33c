/*
 * Bundles the settings of one stage of a Condition: its number, schema, tour count, pass-on count,
 * ranging list, win-points list and game convention. All are set once in the constructor into
 * final fields and only read afterwards, and Condition.getToursCount sums getToursCount across its
 * stages.
 */
package com.aldetor.server.tournaments.condition;

import com.aldetor.client.convention.Convention;
import com.aldetor.server.tournaments.condition.ranging.RangingParameterList;
import com.aldetor.server.tournaments.condition.winpoints.WinPointsList;
import com.aldetor.server.tournaments.schema.TournamentSchema;

public class ConditionPart
{
	private final int nr;
	private final TournamentSchema schema;
	private final int toursCount;
	private final int passToNextRound;
	/**
	 * The two lists are Vectors, so final fixes only the reference; their contents can still
	 * change through the getters.
	 */
	private final RangingParameterList ranging;
	private final WinPointsList winPoints;
	private final Convention convention;

	public ConditionPart(
		int nr,
		TournamentSchema schema,
		int toursCount,
		int passToNextRound,
		RangingParameterList ranging,
		WinPointsList winPoints,
		Convention convention)
	{
		this.nr = nr;
		this.schema = schema;
		this.toursCount = toursCount;
		this.passToNextRound = passToNextRound;
		this.ranging = ranging;
		this.winPoints = winPoints;
		this.convention = convention;
	}

	public int getNr()
	{
		return nr;
	}

	public TournamentSchema getSchema()
	{
		return schema;
	}

	public int getToursCount()
	{
		return toursCount;
	}

	public int getPassToNextRound()
	{
		return passToNextRound;
	}

	public RangingParameterList getRanging()
	{
		return ranging;
	}

	public WinPointsList getWinPoints()
	{
		return winPoints;
	}

	public Convention getConvention()
	{
		return convention;
	}
}
