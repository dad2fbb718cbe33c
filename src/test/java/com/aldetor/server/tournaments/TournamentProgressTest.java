package com.aldetor.server.tournaments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import org.junit.Test;

import com.aldetor.client.LightweightConnection;
import com.aldetor.client.MessageProcessor;
import com.aldetor.client.StartTest;
import com.aldetor.client.messages.DestroyTableMessage;
import com.aldetor.client.other.GameFinishReportWindow;
import com.aldetor.server.AbstractGame;
import com.aldetor.server.Server;
import com.aldetor.server.User;
import com.aldetor.server.db.TableObjectBridge;
import com.aldetor.server.messages.ConfirmCloseTable;
import com.aldetor.server.yahtzee.YahtzeeGame;
import com.aldetor.server.yahtzee.YahtzeeGameUser;

/** Four players register through the client's connection; the semifinals open, and when they end the final opens. */
public class TournamentProgressTest {

	private static AbstractGame gameOf(Server pServer, String pNick, AbstractGame pNot) throws InterruptedException {
		for (int i = 0; i < 300; i++) {
			User user = pServer.getUser(pNick);
			if (user != null && user.getPlayingGame() != null && user.getPlayingGame() != pNot) return user.getPlayingGame();
			Thread.sleep(100);
		}
		return null;
	}

	@Test
	public void theSemifinalsOpenWhenFourHaveRegisteredAndTheFinalWhenTheyEnd() throws Exception {
		Server server = StartTest.server();
		int tournament = StartTest.call("fn_turnir_create('Yahtzee test cup','','','',current_date,current_date,2,1,20,4,false)");
		String[] nicks = new String[4];
		int[] ids = new int[4];
		LightweightConnection[] connections = new LightweightConnection[4];
		try {
			for (int i = 0; i < 4; i++) {
				nicks[i] = "cup" + i + System.nanoTime() % 100000000L;
				ids[i] = StartTest.newPlayer(nicks[i], "p");
				final LightweightConnection connection = connections[i] = StartTest.login(server, nicks[i], 100);
				connection.setProcessor(new MessageProcessor() {
					// as the client does, a table's last player confirms its close at once
					public void process(Object message) throws Exception {
						if (message instanceof ConfirmCloseTable)
							connection.send(DestroyTableMessage.completelyDestroyTable(((ConfirmCloseTable) message).getGameId()));
					}
				});
				connections[i].send(TournamentsUtils.tryToRegisterInTournament(tournament));
			}
			AbstractGame[] semifinals = new AbstractGame[4];
			for (int i = 0; i < 4; i++) {
				semifinals[i] = gameOf(server, nicks[i], null);
				assertNotNull(nicks[i] + " has no semifinal", semifinals[i]);
				assertEquals(TournamentsUtils.getTournamentsTours(tournament).get(new Long(1)), new Integer(semifinals[i].getTournamentGame().getTourId()));
			}
			// the first seat runs out of time at each table
			for (int i = 0; i < 4; i++)
				if (semifinals[i].getGameUser(ids[i]) == semifinals[i].getPlayers().get(0))
					((YahtzeeGame) semifinals[i]).finishGame((YahtzeeGameUser) semifinals[i].getPlayers().get(0));
			int semifinal = semifinals[0].getTournamentGame().getTourId();
			for (int i = 0; i < 300 && !TournamentsInformationUtils.isTourFinished(semifinal); i++)
				Thread.sleep(100);
			// as the client's finish window of a tournament table does, a moment after the game's end
			Thread.sleep(1500);
			for (int i = 0; i < 4; i++)
				connections[i].send(GameFinishReportWindow.tryDestroyNewTableMessage(semifinals[i].getId()));
			for (int i = 0; i < 4; i++) {
				AbstractGame next = gameOf(server, nicks[i], semifinals[i]);
				assertNotNull(nicks[i] + " plays no more", next);
			}
			assertEquals(3, TournamentsUtils.getTournamentsTours(tournament).size());
		} finally {
			for (int i = 0; i < 4; i++)
				if (connections[i] != null) connections[i].setRunning(false);
			new TableObjectBridge().executeCustom("DELETE FROM gs_turnirs WHERE turnir_id = " + tournament);
			new TableObjectBridge().executeCustom("DELETE FROM gs_games_archive WHERE gameid IN (SELECT gameid FROM gs_games_archive_players WHERE userid IN ("
					+ ids[0] + "," + ids[1] + "," + ids[2] + "," + ids[3] + "))");
			for (int i = 0; i < 4; i++)
				new TableObjectBridge().executeCustom("DELETE FROM gs_players WHERE userid = " + ids[i]);
		}
	}
}
