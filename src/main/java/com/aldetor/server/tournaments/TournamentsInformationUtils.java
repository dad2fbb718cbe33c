/*
 * Answers yes/no questions about tournament progress, plus the tournament a user is registered in.
 * Each method calls one database function through TableObjectBridge and reads the single column
 * named after that function.
 */
package com.aldetor.server.tournaments;

import com.aldetor.server.db.TableObjectBridge;

import java.sql.ResultSet;
import java.sql.SQLException;

public class TournamentsInformationUtils
{

	public static boolean isTournamentFinished(int tour_id)
	{
		TableObjectBridge tob = new TableObjectBridge()
		{
			public Object rowToClass(ResultSet pRs)
					throws SQLException
			{
				return pRs.getBoolean("fn_turnir_check_tournament_finished");
			}
		};

		tob.setTable("fn_turnir_check_tournament_finished(" + tour_id + ")");
		tob.disableIndexField();

		// The cast unboxes the Boolean that rowToClass produced.
		return (boolean) tob.getOne();
	}

	public static boolean isTourFinished(int tour_id)
	{
		TableObjectBridge tob = new TableObjectBridge()
		{
			public Object rowToClass(ResultSet pRs)
					throws SQLException
			{
				return pRs.getBoolean("fn_turnir_check_tour_finished");
			}
		};

		tob.setTable("fn_turnir_check_tour_finished(" + tour_id + ")");
		tob.disableIndexField();

		return (boolean) tob.getOne();
	}

	/**
	 * partId identifies a tour, and playerCount is the per-table player count that
	 * finishTournamentTour reads from gs_turnirs.
	 */
	public static boolean isLastTour(int partId, int playerCount)
	{
		TableObjectBridge tob = new TableObjectBridge()
		{
			public Object rowToClass(ResultSet pRs)
					throws SQLException
			{
				return pRs.getBoolean("fn_turnir_check_tour_is_last");
			}
		};

		tob.setTable("fn_turnir_check_tour_is_last(" + partId + "," + playerCount + ")");
		tob.disableIndexField();

		return (boolean) tob.getOne();
	}

	public static boolean isSemiFinal(int partId, int playerCount)
	{
		TableObjectBridge tob = new TableObjectBridge()
		{
			public Object rowToClass(ResultSet pRs)
					throws SQLException
			{
				return pRs.getBoolean("fn_turnir_check_tour_is_semifinal");
			}
		};

		tob.setTable("fn_turnir_check_tour_is_semifinal(" + partId + "," + playerCount + ")");
		tob.disableIndexField();

		return (boolean) tob.getOne();
	}

	/**
	 * Returns 0 when the lookup throws, including a NullPointerException from unboxing a null
	 * result. The exception is printed rather than passed on.
	 */
	public static int getUserTournamentId(long pUserId)
	{
		int tournamentId = 0;
		TableObjectBridge tob = new TableObjectBridge()
		{
			public Object rowToClass(ResultSet pRs)
					throws SQLException
			{
				return pRs.getInt("fn_turnir_get_player_registration_turnirid");
			}
		};

		// The long user id is narrowed to int before it is placed in the call.
		tob.setTable("fn_turnir_get_player_registration_turnirid(" + (int) pUserId + ")");
		tob.disableIndexField();
		try
		{
			tournamentId = (int) tob.getOne();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}


		return tournamentId;

	}

}
