/*
 * Reads tournament data from database functions and the gs_turnirs table through
 * TableObjectBridge. Each method builds an anonymous bridge whose rowToClass turns one result-set
 * row into a TournamentInfo, GameResult, PlayerInfo or boxed number. It then sets the source,
 * which is either a database function call with the id concatenated into its text or a filtered
 * table, and reads a single object with getOne or a map with get. The nested classes are
 * serializable carriers for those rows, and no state is kept between calls.
 */
package com.aldetor.server.tournaments;

import com.aldetor.server.db.TableObjectBridge;

import java.io.Serializable;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class TournamentsDBUtils
{

	/**
	 * Holds the scores of one two-player game, with player one at index 0 and player two at index
	 * 1. gameId and gameSubtypeId stay -1 until a row fills them.
	 */
	public static class GameResult implements Serializable
	{
		public Vector<PlayerResult> result;
		public int gameId = -1;
		public int gameSubtypeId = -1;

		public GameResult()
		{
			this.result = new Vector<>();
		}

		/**
		 * Index 0 is the first player and index 1 the second, in the order getTourResult adds
		 * them.
		 */
		public PlayerResult getPlayerResult(int i)
		{
			return this.result.get(i);
		}

		/**
		 * Needs at least two entries, because Vector.get throws ArrayIndexOutOfBoundsException
		 * otherwise. For example, player "a" with 2 and player "b" with 1 gives "a 2 : 1 b".
		 */
		public String toString()
		{
			String rez = "";

			PlayerResult pr = this.result.get(0);
			rez = rez + pr.player + " " + pr.result + " : ";

			pr = this.result.get(1);
			rez = rez + pr.result + " " + pr.player;

			return rez;
		}
	}

	public static class PlayerResult implements Serializable
	{
		public String player;
		public int result;
	}

	public static class PlayerInfo implements Serializable
	{
		public int id;
		public String name;
	}

	/**
	 * Reads the first row that fn_turnir_full_list_get_by_id returns for this id and casts it to
	 * TournamentInfo.
	 */
	public static TournamentInfo getTournamentsInfoById(int id)
	{
		TableObjectBridge tob = new TableObjectBridge()
		{
			public Object rowToClass(ResultSet pRs)
					throws SQLException
			{
				TournamentInfo ti = new TournamentInfo();
				ti.id = pRs.getInt("id");
				ti.name = pRs.getString("name");
				ti.email = pRs.getString("contact_email");
				ti.reglament = pRs.getString("reglament_www");

				// start_date must not be null, because getTime on a null Timestamp throws
				// NullPointerException. The Timestamp is narrowed to a java.sql.Date.
				ti.startDate = new Date(pRs.getTimestamp("start_date").getTime());
				// finish_date may be null and then stays null. The column is read a second time
				// only when the first read was not null.
				ti.finishDate = pRs.getTimestamp("finish_date") != null ? new Date(pRs.getTimestamp("finish_date").getTime()) : null;

				ti.playerCountAtTable = pRs.getInt("player_count");
				ti.roomID = pRs.getInt("turnir_room_id");
				ti.progress = pRs.getInt("turnir_progress");
				ti.groupNo = pRs.getInt("group_no");
				ti.fullname = pRs.getString("fullname");
				ti.gameSubtype = pRs.getInt("game_subtype_id");
				// The column named count fills the registered field.
				ti.registered = pRs.getInt("count");
				ti.needToBeRegistered = pRs.getInt("max_participant_count");
				ti.winner = pRs.getString("winner");
				ti.isCyclic = pRs.getBoolean("is_cyclic");

				return ti;
			}
		};

		tob.setTable("fn_turnir_full_list_get_by_id(" + id + ")");
		tob.disableIndexField();

		Object o = tob.getOne();

		return (TournamentInfo) o;
	}

	/**
	 * Uses the same mapping as getTournamentsInfoById but looks up by tour id and never reads a
	 * count column, so registered is not set here.
	 */
	public static TournamentInfo getTournamentInfoByTourId(int pTourId)
	{
		TableObjectBridge tob = new TableObjectBridge()
		{
			public Object rowToClass(ResultSet pRs)
					throws SQLException
			{
				TournamentInfo ti = new TournamentInfo();
				ti.id = pRs.getInt("id");
				ti.name = pRs.getString("name");
				ti.email = pRs.getString("contact_email");
				ti.reglament = pRs.getString("reglament_www");

				ti.startDate = new Date(pRs.getTimestamp("start_date").getTime());
				ti.finishDate = pRs.getTimestamp("finish_date") != null ? new Date(pRs.getTimestamp("finish_date").getTime()) : null;

				ti.playerCountAtTable = pRs.getInt("player_count");
				ti.roomID = pRs.getInt("turnir_room_id");
				ti.progress = pRs.getInt("turnir_progress");
				ti.groupNo = pRs.getInt("group_no");
				ti.fullname = pRs.getString("fullname");
				ti.gameSubtype = pRs.getInt("game_subtype_id");
				ti.needToBeRegistered = pRs.getInt("max_participant_count");
				ti.winner = pRs.getString("winner");
				ti.isCyclic = pRs.getBoolean("is_cyclic");


				return ti;
			}
		};

		tob.setTable("fn_turnir_full_list_get_by_tour_id(" + pTourId + ")");
		tob.disableIndexField();

		Object o = tob.getOne();

		return (TournamentInfo) o;
	}

	/**
	 * Returns every row of fn_turnir_last_day_list_get as TournamentInfo values in the map the
	 * bridge builds.
	 */
	public static Map getLastDayTournamentsInfo()
	{
		TableObjectBridge tob = new TableObjectBridge()
		{
			public Object rowToClass(ResultSet pRs)
					throws SQLException
			{
				TournamentInfo ti = new TournamentInfo();
				ti.id = pRs.getInt("id");
				ti.name = pRs.getString("name");
				ti.email = pRs.getString("contact_email");
				ti.reglament = pRs.getString("reglament_www");

				ti.startDate = new Date(pRs.getTimestamp("start_date").getTime());
				ti.finishDate = pRs.getTimestamp("finish_date") != null ? new Date(pRs.getTimestamp("finish_date").getTime()) : null;

				ti.playerCountAtTable = pRs.getInt("player_count");
				ti.roomID = pRs.getInt("turnir_room_id");
				ti.progress = pRs.getInt("turnir_progress");
				ti.groupNo = pRs.getInt("group_no");
				ti.fullname = pRs.getString("fullname");
				ti.gameSubtype = pRs.getInt("game_subtype_id");
				ti.registered = pRs.getInt("count");
				ti.needToBeRegistered = pRs.getInt("max_participant_count");
				ti.winner = pRs.getString("winner");
				ti.isCyclic = pRs.getBoolean("is_cyclic");


				return ti;
			}
		};

		tob.setTable("fn_turnir_last_day_list_get()");
		tob.disableIndexField();

		return tob.get();
	}

	/**
	 * Same row mapping as getLastDayTournamentsInfo, but over fn_turnir_full_list_get.
	 */
	public static Map getTournamentsInfo()
	{
		TableObjectBridge tob = new TableObjectBridge()
		{
			public Object rowToClass(ResultSet pRs)
					throws SQLException
			{
				TournamentInfo ti = new TournamentInfo();
				ti.id = pRs.getInt("id");
				ti.name = pRs.getString("name");
				ti.email = pRs.getString("contact_email");
				ti.reglament = pRs.getString("reglament_www");

				ti.startDate = new Date(pRs.getTimestamp("start_date").getTime());
				ti.finishDate = pRs.getTimestamp("finish_date") != null ? new Date(pRs.getTimestamp("finish_date").getTime()) : null;

				ti.playerCountAtTable = pRs.getInt("player_count");
				ti.roomID = pRs.getInt("turnir_room_id");
				ti.progress = pRs.getInt("turnir_progress");
				ti.groupNo = pRs.getInt("group_no");
				ti.fullname = pRs.getString("fullname");
				ti.gameSubtype = pRs.getInt("game_subtype_id");
				ti.registered = pRs.getInt("count");
				ti.needToBeRegistered = pRs.getInt("max_participant_count");
				ti.winner = pRs.getString("winner");
				ti.isCyclic = pRs.getBoolean("is_cyclic");


				return ti;
			}
		};

		tob.setTable("fn_turnir_full_list_get()");
		tob.disableIndexField();

		return tob.get();
	}

	/**
	 * Builds one GameResult per row of the tour result function, storing player_1 before player_2
	 * so that toString prints them in that order.
	 */
	public static Map getTourResult(int tour_id)
	{
		TableObjectBridge tob = new TableObjectBridge()
		{
			public Object rowToClass(ResultSet pRs)
					throws SQLException
			{
				GameResult gr = new GameResult();
				TournamentsDBUtils.PlayerResult pr1 = new TournamentsDBUtils.PlayerResult();
				TournamentsDBUtils.PlayerResult pr2 = new TournamentsDBUtils.PlayerResult();
				pr1.player = pRs.getString("player_1");
				pr1.result = pRs.getInt("result_1");

				pr2.player = pRs.getString("player_2");
				pr2.result = pRs.getInt("result_2");

				gr.gameSubtypeId = pRs.getInt("game_subtype_id");
				gr.gameId = pRs.getInt("game_id");

				gr.result.add(pr1);
				gr.result.add(pr2);

				return gr;
			}
		};

		tob.setTable("fn_turnir_get_tour_result(" + tour_id + ")");
		tob.disableIndexField();

		return tob.get();
	}

	/**
	 * Maps each registration row to a PlayerInfo and then re-keys the bridge's map by player id.
	 */
	public static Map<Integer, PlayerInfo> getParticipants(int pToursId)
	{
		TableObjectBridge tob = new TableObjectBridge()
		{
			public Object rowToClass(ResultSet pRs)
					throws SQLException
			{
				TournamentsDBUtils.PlayerInfo pi = new TournamentsDBUtils.PlayerInfo();
				// The link column is parsed as an int, so a non-numeric value throws
				// NumberFormatException.
				pi.id = Integer.parseInt(pRs.getString("link"));
				pi.name = pRs.getString("player");

				return pi;
			}
		};

		tob.setTable("fn_turnir_get_registrations(" + pToursId + ")");
		tob.disableIndexField();

		Map<Integer, PlayerInfo> rez = new HashMap<>();
		Iterator itr = tob.get().values().iterator();
		while (itr.hasNext())
		{
			TournamentsDBUtils.PlayerInfo pi = (TournamentsDBUtils.PlayerInfo) itr.next();
			// When two rows share a player id, the one iterated later replaces the earlier one.
			rez.put(pi.id, pi);
		}

		return rez;
	}

	public static int getAlreadyRegisteredInTournament(int tour_id)
	{
		TableObjectBridge tob = new TableObjectBridge()
		{
			public Object rowToClass(ResultSet pRs)
					throws SQLException
			{
				// A function call used as a table yields one column named after the function, so
				// that name is read.
				return pRs.getInt("fn_turnir_registred_players_get");
			}
		};

		tob.setTable("fn_turnir_registred_players_get(" + tour_id + ")");
		tob.disableIndexField();

		// The Integer from getOne is unboxed into the int result.
		return (Integer) tob.getOne();
	}

	/**
	 * Unlike the others, this reads the gs_turnirs table directly, filtered on turnir_id with
	 * turnir_id as the index field.
	 */
	public static int getMaxParticipantInTournament(int tour_id)
	{
		TableObjectBridge tob = new TableObjectBridge()
		{
			public Object rowToClass(ResultSet pRs)
					throws SQLException
			{
				return pRs.getInt("max_participant_count");
			}
		};

		tob.setTable("gs_turnirs");
		tob.setFields("turnir_id,max_participant_count");
		tob.setIndexField("turnir_id");
		tob.setWhere("turnir_id", "" + tour_id + "");

		return (Integer) tob.getOne();
	}
}
