package com.aldetor.server.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.aldetor.client.StartTest;
import com.aldetor.client.other.PlayerData;
import com.aldetor.client.other.PlayerFinanceStateFromToData;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.server.HallsGamesData;
import com.aldetor.server.Server;
import com.aldetor.server.User;
import com.aldetor.server.UserData;
import com.aldetor.server.tournaments.TournamentsDBUtils;
import com.aldetor.server.tournaments.TournamentsInformationUtils;
import com.aldetor.server.tournaments.TournamentsUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.junit.Test;

/** Needs src/main/resources/db/schema.sql loaded into the database that db.url and db.base name. */
public class SchemaTest {

	private static String nick(String pPrefix) {
		return pPrefix + System.nanoTime() % 1000000000L;
	}

	@Test
	public void startRowsReadBackAsTheServerReadsThem() {
		UserData.StatusData player = (UserData.StatusData) new StatusDB().get().get(new Long(RemoteUser.PLAYER));
		assertEquals("Player", player.statusName);

		HallsGamesData data = HallsGamesDB.createHallsGamesData();
		assertEquals(4, data.halls.size());
		assertEquals(4, data.rooms.size());
		HallsGamesData.Hall free = (HallsGamesData.Hall) data.halls.get(new Long(1));
		assertTrue(((HallsGamesData.PlayerRights) free.statusRights.get(new Long(RemoteUser.PLAYER))).canPlay());
		// every bet level has the limits of every game subtype played
		assertTrue(data.subGames.size() > 0);
		for (Iterator i = data.subGames.values().iterator(); i.hasNext();) {
			HallsGamesData.SubGame subGame = (HallsGamesData.SubGame) i.next();
			for (Iterator j = subGame.betLevels.values().iterator(); j.hasNext();)
				assertNotNull(j.next());
		}
	}

	@Test
	public void aNewPlayerLogsInWithHisPasswordOnly() {
		String nick = nick("schema");
		int id = StartTest.newPlayer(nick, "secret");
		try {
			Server.m_statuses = new StatusDB().get();
			User user = new UserDataDB().createUserUponLogin(nick.toUpperCase(), new StringUtils.MD5("secret").asHex(), null, null);
			assertEquals(id, user.getId());
			assertEquals(RemoteUser.PLAYER, user.getStatusId());
			assertNull(new UserDataDB().createUserUponLogin(nick, new StringUtils.MD5("wrong").asHex(), null, null));

			PlayerData card = (PlayerData) new PlayerDataDB(id, "ru", null).getOne();
			assertEquals(nick, card.Nick);
			assertEquals("19700101", card.DOB);
		} finally {
			new TableObjectBridge().executeCustom("DELETE FROM gs_players WHERE userid = " + id);
		}
	}

	@Test
	public void aStakeIsLockedUntilTheGameIsPaidOut() {
		int id = StartTest.newPlayer(nick("money"), "p");
		try {
			String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
			StartTest.deposit(id, 100);
			StartTest.call("prc_finance_payment_basic_create(0,'" + today + "',1,4,1,'" + today + "','gift'," + id + ",1,1,10,10,0,0,'',0,'','','')");
			StartTest.call("prc_finance_payment_game_create(5, 9" + id + ", " + id + ", 1, 20, 0, '')");
			assertEquals(70, new PlayerFinanceStateDB(id).getMoneyAmount(), 0.001);
			assertEquals(10, ((Double) new MoneyTransferP2PAmountDB(id).getOne()).doubleValue(), 0.001);
			String month = new SimpleDateFormat("MMyyyy").format(new Date());
			assertEquals(20, new PlayerFinanceStateFromToDB(id, "01" + month, "31" + month).getAll().Locked, 0.001);

			StartTest.call("prc_finance_payment_game_create(6, 9" + id + ", 1, " + id + ", 30, 10, '')");
			PlayerFinanceStateFromToData state = new PlayerFinanceStateFromToDB(id, "01" + month, "31" + month).getAll();
			assertEquals(100, state.Amount, 0.001);
			assertEquals(0, state.Locked, 0.001);
			assertEquals(130, state.Credit, 0.001);
			assertEquals(30, state.Debet, 0.001);
		} finally {
			new TableObjectBridge().executeCustom("DELETE FROM finance_payments WHERE " + id + " IN (payer, payee)");
			new TableObjectBridge().executeCustom("DELETE FROM gs_players WHERE userid = " + id);
		}
	}

	@Test
	public void aSemifinalSendsItsWinnersToTheFinal() {
		int tournament = StartTest.call("fn_turnir_create('Test cup','','','',current_date,current_date,2,1,17,4,false)");
		int[] players = new int[4];
		try {
			for (int i = 0; i < 4; i++) {
				players[i] = StartTest.newPlayer(nick("cup" + i), "p");
				assertEquals(1, StartTest.call("fn_turnir_set_player_by_userid(" + players[i] + ", " + tournament + ")"));
			}
			assertEquals(-3, StartTest.call("fn_turnir_set_player_by_userid(1, " + tournament + ")"));
			assertEquals(4, TournamentsDBUtils.getAlreadyRegisteredInTournament(tournament));

			TournamentsUtils.updateTurnirStatus(tournament, TournamentsUtils.CURRENT);
			int tour = ((Integer) TournamentsUtils.getTournamentsTours(tournament).get(new Long(1))).intValue();
			assertEquals(2, StartTest.call("fn_turnir_tour_apply(" + tour + ")"));
			assertTrue(TournamentsInformationUtils.isSemiFinal(tour, 2));
			// each table's first player scores less, and in Durak the lower score wins
			TableObjectBridge tables = new TableObjectBridge() {
				public Object rowToClass(ResultSet pRs) throws SQLException {
					return new int[] {pRs.getInt("player_1"), pRs.getInt("player_2")};
				}
			};
			tables.setTable("fn_turnir_get_tour_player_places(" + tour + ")");
			Map pairs = tables.get();
			for (Iterator i = pairs.values().iterator(); i.hasNext();) {
				int[] pair = (int[]) i.next();
				long game = pair[0] * 10L;
				StartTest.call("prc_game_archive_runtime_to_archive(" + game + ",4,17,4,1,'','" + pair[0] + ",0:" + pair[1]
						+ ",1','0,1,1,5',1,1,1,1,'2020-01-01 00:00:00.0',5)");
				assertEquals(1, StartTest.call("fn_turnir_finish_game_confirm(" + pair[0] + ", " + game + ", " + tour + ")"));
				assertEquals(1, StartTest.call("fn_turnir_finish_game_confirm(" + pair[1] + ", " + game + ", " + tour + ")"));
			}
			assertTrue(TournamentsInformationUtils.isTourFinished(tour));

			StartTest.call("fn_turnir_final_tour_create_and_close(" + tournament + ", 1, 2, 3, 1)");
			Map tours = TournamentsUtils.getTournamentsTours(tournament);
			int third = ((Integer) tours.get(new Long(2))).intValue(), fin = ((Integer) tours.get(new Long(3))).intValue();
			StartTest.call("fn_turnir_tour_apply(" + third + ")");
			StartTest.call("fn_turnir_tour_apply(" + fin + ")");
			assertTrue(TournamentsInformationUtils.isLastTour(fin, 2));
			for (Iterator i = pairs.values().iterator(); i.hasNext();) {
				int[] pair = (int[]) i.next();
				assertTrue(TournamentsUtils.getTourPlayersIds(fin).containsValue(new Long(pair[0])));
				assertTrue(TournamentsUtils.getTourPlayersIds(third).containsValue(new Long(pair[1])));
			}
			assertEquals(tournament, TournamentsInformationUtils.getUserTournamentId(players[0]));
		} finally {
			new TableObjectBridge().executeCustom("DELETE FROM gs_turnirs WHERE turnir_id = " + tournament);
			new TableObjectBridge().executeCustom("DELETE FROM gs_games_archive WHERE gameid IN ("
					+ players[0] * 10L + "," + players[1] * 10L + "," + players[2] * 10L + "," + players[3] * 10L + ")");
			for (int i = 0; i < 4; i++)
				new TableObjectBridge().executeCustom("DELETE FROM gs_players WHERE userid = " + players[i]);
		}
	}
}
