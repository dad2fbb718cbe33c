/*
 * Drives a tournament through its life cycle. startTournament marks it current, registers it with
 * the server, opens the first tour's tables and notifies the players, and a cyclic tournament also
 * creates its successor. finishTournamentTable records game-finish confirmations, and once the
 * database reports the tour finished it calls finishTournamentTour. That method, five seconds
 * later on a Timer thread, either closes the tournament after its last tour or creates and starts
 * the next tour or tours.
 */
package com.aldetor.server.tournaments;

import com.aldetor.client.convention.UserReservation;
import com.aldetor.client.tournaments.TournamentsClientUtils;
import com.aldetor.server.AbstractGame;
import com.aldetor.server.GameUser;
import com.aldetor.server.Server;
import com.aldetor.server.db.TableObjectBridge;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class TournamentsProgressUtils
{

	// doubles single quotes so the value can be placed inside a SQL string literal
	private static String escapeSqlLiteral(String pValue)
	{
		// String.valueOf turns a null into the text "null", so a missing field is stored as that
		// word rather than as SQL NULL.
		return String.valueOf(pValue).replace("'", "''");
	}

	/**
	 * Reads the tournament's subtype, room and cyclic flag first, because those values drive table
	 * creation and the cyclic copy below.
	 */
	public static void startTournament(int pTournamentId, Server pServer)
	{

		System.err.println("Prepare " + pTournamentId + " tournament to start...");
		TableObjectBridge tournamentBridge = new TableObjectBridge()
		{
			public Object rowToClass(ResultSet pRs)
					throws SQLException
			{

				Map res = new HashMap();

				res.put("game_subtype_id", pRs.getInt("game_subtype_id"));
				res.put("turnir_room_id", pRs.getInt("turnir_room_id"));
				res.put("is_cyclic",pRs.getBoolean("is_cyclic"));

				return res;
			}
		};

		tournamentBridge.setTable("gs_turnirs");
		tournamentBridge.setFields("turnir_id,game_subtype_id,turnir_room_id,is_cyclic");
		tournamentBridge.setIndexField("turnir_id");
		tournamentBridge.setWhere("turnir_id", "" + pTournamentId + "");


		Map curTournamentMap = (Map) tournamentBridge.getOne();

		// The unboxing casts throw NullPointerException if the row lacks these values.
		int gameSubtypeId = (Integer) curTournamentMap.get("game_subtype_id");
		int tournamentRoomId = (Integer) curTournamentMap.get("turnir_room_id");
        boolean isCyclic = (Boolean) curTournamentMap.get("is_cyclic");

		TournamentsUtils.updateTurnirStatus(pTournamentId, TournamentsUtils.CURRENT);
		TournamentsUtils.addTorunamentToServer(pServer, pTournamentId);


		System.err.println("Starting tournament!");
		// Opens tables for tour number 1 and returns the tour id that later messages are addressed
		// to.
		int tourId = TournamentsUtils.createTablesAndStartTour(pServer, 4, tournamentRoomId, gameSubtypeId, pTournamentId, 1);

		// A failed broadcast is only logged, so the cyclic copy below still happens.
		try
		{
			pServer.sendToAllTourUsers(TournamentsClientUtils.userTournamentStartedMessage(), tourId);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

        // Creates a new tournament with the same name, texts, sizes and subtype, passing startDate
        // as both dates. The copy gets isCyclic true, so starting it repeats the copy.
        if (isCyclic)
        {
            TournamentInfo curTInfo = TournamentsDBUtils.getTournamentsInfoById(pTournamentId);
            TableObjectBridge cyclicBridge = new TableObjectBridge();
            cyclicBridge.executeCustom("select * from fn_turnir_create('"
					+ escapeSqlLiteral(curTInfo.name) + "','"
					+ escapeSqlLiteral(curTInfo.fullname) +"','"
					+ escapeSqlLiteral(curTInfo.email) +"','"
					+ escapeSqlLiteral(curTInfo.reglament) +"','"
					+ curTInfo.startDate +"'::date,'"
					+ curTInfo.startDate +"'::date,"
					+ curTInfo.playerCountAtTable +","
					+ 1 +","
					+ curTInfo.gameSubtype +","
					+ curTInfo.needToBeRegistered +","
					+ curTInfo.isCyclic
				+")"
            );
		}
	}

	/**
	 * Only gameState 1 confirms the finish for both players. The tour-finished check runs in
	 * either case; one table at a time, so that two tables ending together finish the tour once.
	 */
	public static synchronized void finishTournamentTable(Server pServer, AbstractGame pGame, int pGameState)
	{

		// Only state 1 confirms the game. Any other state is only logged.
		if (pGameState == 1)
		{
			// The player may be a connected GameUser or a UserReservation. Any other type leaves
			// the id at 0, and Long.intValue truncates ids beyond int range.
			Object o = pGame.getPlayers().get(0);
			int first_playerID = 0;
			if (o instanceof GameUser)
			{
				GameUser user = (GameUser) o;
				first_playerID = new Long(user.getUserId()).intValue();
			}
			else if (o instanceof UserReservation)
			{
				UserReservation ur = (UserReservation) o;
				first_playerID = new Long(ur.getUserId()).intValue();
			}

			o = pGame.getPlayers().get(1);
			int second_playerID = 0;
			if (o instanceof GameUser)
			{
				GameUser user = (GameUser) o;
				second_playerID = new Long(user.getUserId()).intValue();
			}
			else if (o instanceof UserReservation)
			{
				UserReservation ur = (UserReservation) o;
				second_playerID = new Long(ur.getUserId()).intValue();
			}

			TableObjectBridge playerFinishConfirmBridge = new TableObjectBridge()
			{
				public Object rowToClass(ResultSet pRs)
						throws SQLException
				{

					return pRs.getInt("fn_turnir_finish_game_confirm");
				}
			};

			// Confirms the finish for the first player, then for the second player with the same
			// game and tour ids.
			playerFinishConfirmBridge.setTable("fn_turnir_finish_game_confirm(" + first_playerID
					+ "," + pGame.getId()
					+ "," + pGame.getTournamentGame().getTourId()+")");
			playerFinishConfirmBridge.disableIndexField();


			int result = (int) playerFinishConfirmBridge.getOne();
			System.err.println("SELECT * FROM fn_turnir_finish_game_confirm(" + first_playerID + ","
					+ pGame.getId() + "," + pGame.getTournamentGame().getTourId()
					+ ") result " + result + " ");

			TableObjectBridge playerUnfinishConfirmBridge = new TableObjectBridge()
			{
				public Object rowToClass(ResultSet pRs)
						throws SQLException
				{

					return pRs.getInt("fn_turnir_finish_game_confirm");
				}
			};

			playerUnfinishConfirmBridge.setTable("fn_turnir_finish_game_confirm(" + second_playerID
					+ "," + pGame.getId()
					+ "," + pGame.getTournamentGame().getTourId()+")");
			playerUnfinishConfirmBridge.disableIndexField();


			result = (int) playerUnfinishConfirmBridge.getOne();
			System.err.println("SELECT * FROM fn_turnir_finish_game_confirm(" + second_playerID + ","
					+ pGame.getId() + "," + pGame.getTournamentGame().getTourId()
					+ ") result " + result + " ");


			// The table is dropped from the tournament server only after both confirmations have
			// been sent to the database.
			pServer.getTournamentServer().removeGameTableToTournament(pGame);
		}
		else
		{
			System.err.println("Tournament game=" + pGame.getId() + "NOT finished, gameState=" + pGameState);
		}

		// The database decides whether every game of the tour is done, and only then does the tour
		// close.
		if (TournamentsInformationUtils.isTourFinished(pGame.getTournamentGame().getTourId()))
		{
			finishTournamentTour(pServer, pGame.getTournamentGame().getTourId());
		}
	}

	/**
	 * Returns at once. A new Timer runs the work once after 5000 ms, and any exception inside it
	 * is printed rather than thrown to the caller.
	 */
	public static void finishTournamentTour(final Server pServer, final int pTourId)
	{
		Timer t = new Timer();

		TimerTask task = new TimerTask()
		{
			public void run()
			{
				try
				{

					TableObjectBridge tourInfo = new TableObjectBridge()
					{
						public Object rowToClass(ResultSet pRs)
								throws SQLException
						{

							int[] res = new int[4];

							res[0] = pRs.getInt("turnir_id");
							res[1] = pRs.getInt("number_of");
							res[2] = pRs.getInt("game_count");

							return res;
						}
					};
					tourInfo.setFields("turnir_id,number_of,game_count");
					tourInfo.setTable("gs_turnir_parts");
					tourInfo.setWhere("part_id", "" + pTourId + "");
					tourInfo.disableIndexField();

					// Reads the tour's tournament id, tour number and game count from
					// gs_turnir_parts.
					Object o = tourInfo.getOne();
					int tournirId = ((int[]) o)[0];
					int tourNumber = ((int[]) o)[1];
					int gameCount = ((int[]) o)[2];
					// For tour 3, the next tour is 4 and the one after is 5. The second number is
					// used only when a semifinal ends.
					int nextTourNumber = tourNumber + 1;
					int nextNextTourNumber = nextTourNumber + 1;


					TableObjectBridge tournamentBridge = new TableObjectBridge()
					{
						public Object rowToClass(ResultSet pRs)
								throws SQLException
						{

							Map res = new HashMap();
							res.put("turnir_id", pRs.getInt("turnir_id"));
							res.put("player_count", pRs.getInt("player_count"));
							res.put("turnir_room_id", pRs.getInt("turnir_room_id"));
							res.put("name", pRs.getString("name"));

							return res;
						}
					};

					tournamentBridge.setFields("turnir_id,player_count,turnir_room_id,name");
					tournamentBridge.setTable("gs_turnirs");
					tournamentBridge.setWhere("turnir_id", "" + tournirId + "");
					tournamentBridge.disableIndexField();


					Map curTournamentMap = (Map) tournamentBridge.getOne();

					int playerCountAtTable = (Integer) curTournamentMap.get("player_count");
					int tournamentRoomId = (Integer) curTournamentMap.get("turnir_room_id");
					String tournamentName = (String) curTournamentMap.get("name");


					// The last-tour branch ends the tournament. Otherwise the next tour is built.
					if (TournamentsInformationUtils.isLastTour(pTourId, playerCountAtTable))
					{

						// The finish time is taken before the database updates, so it is the
						// moment the tour closed.
						Timestamp tournamentFinishTime = new Timestamp(System.currentTimeMillis());

						// The status turns FINISHED only when the database reports the whole
						// tournament done.
						if (TournamentsInformationUtils.isTournamentFinished(tournirId))
						{
							TournamentsUtils.updateTurnirStatus(tournirId, TournamentsUtils.FINISHED);
						}

						Map gameResultMap = TournamentsDBUtils.getTourResult(pTourId);

						TableObjectBridge tournamentFinishBridge = new TableObjectBridge()
						{
							public Object rowToClass(ResultSet pRs)
									throws SQLException
							{

								return pRs.getInt("max");
							}
						};

						// The maximum tour number is read back through the column named max.
						tournamentFinishBridge.setFields("max(number_of)");
						tournamentFinishBridge.setTable("gs_turnir_parts");
						tournamentFinishBridge.setWhere("turnir_id", "" + tournirId + "");
						tournamentFinishBridge.disableIndexField();

						int maxTourNumber = (int) tournamentFinishBridge.getOne();

						// The highest-numbered tour gets the final message and history flag true.
						// A last tour with a lower number, as when a semifinal opened two tours,
						// gets the third-finish message and false.
						if (tourNumber == maxTourNumber)
						{
              pServer.sendToAllTourUsers(TournamentsUtils.createTournamentFinishMessage(gameResultMap),pTourId);

							TournamentsUtils.updateTournamentHistoryTable(
									tournirId, tournamentName, tournamentFinishTime, gameResultMap, true);
						} else {
							pServer.sendToAllTourUsers(TournamentsUtils.createTournamentThirdFinishMessage(gameResultMap),pTourId);

							TournamentsUtils.updateTournamentHistoryTable(
									tournirId, tournamentName, tournamentFinishTime, gameResultMap, false);
						}

            // Every user of this tour is released from the tournament, whichever message came
            // first.
            pServer.sendToAllTourUsers(
                    TournamentsClientUtils.releaseParticipantFromTournament(),
                    pTourId);

						System.out.println("Tournament finished " + tournirId + "");

					}
					else
					{
            // Users first get the result of the tour that just ended.
            pServer.sendToAllTourUsers(
                    TournamentsUtils.createTourFinishMessage(TournamentsDBUtils.getTourResult(pTourId)),
                    pTourId);

						System.out.println("Tour " + pTourId + " finished");
						System.err.println("Starting " + nextTourNumber + " tour for " + tournirId + " tournament");


						TableObjectBridge tourCreateCloseBridge = new TableObjectBridge();


						// After a semifinal, the database closes this tour and creates two tours,
						// numbered next and next-next.
						if (TournamentsInformationUtils.isSemiFinal(pTourId, playerCountAtTable))
						{
							tourCreateCloseBridge.executeCustom("select * from fn_turnir_final_tour_create_and_close("
									+ tournirId + ","
									+ tourNumber + ","
							+ nextTourNumber+","
							+ nextNextTourNumber +","
									+ gameCount + ");");
						}
						else
						{
							// After any other tour, one next tour is created and this tour's
							// losers are released from the server.
							tourCreateCloseBridge.executeCustom("select * from fn_turnir_tour_create_and_close("
									+ tournirId + ","
									+ tourNumber + ","
									+ nextTourNumber + ","
									+ gameCount + ");");
              Map players = TournamentsUtils.getTourLoosersIds(tournirId,pTourId);
              TournamentsUtils.releaseTournamentParticipants(pServer,players);
						}


						TableObjectBridge tableTypeBridge = new TableObjectBridge()
						{
							public Object rowToClass(ResultSet pRs)
									throws SQLException
							{

								return pRs.getInt("game_subtype_id");
							}
						};

						tableTypeBridge.setTable("gs_turnirs");
						tableTypeBridge.setFields("turnir_id,game_subtype_id");
						tableTypeBridge.setIndexField("turnir_id");
						tableTypeBridge.setWhere("turnir_id", "" + tournirId + "");

						// The subtype is read again from gs_turnirs because the earlier query did
						// not fetch it.
						int gameSubtypeId = (int) tableTypeBridge.getOne();

						TournamentsUtils.createTablesAndStartTour(pServer, 4, tournamentRoomId, gameSubtypeId, tournirId, nextTourNumber);

						// A semifinal also starts tables for the tour after next, matching the
						// second tour the final function created.
						if (TournamentsInformationUtils.isSemiFinal(pTourId, playerCountAtTable))
						{
							TournamentsUtils.createTablesAndStartTour(pServer, 4, tournamentRoomId, gameSubtypeId, tournirId, nextNextTourNumber);
						}
					}

				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

			}
		};

		// The 5000 ms delay runs the work later on the Timer's own thread, not on the caller's.
		t.schedule(task, 5000l);
	}


}
