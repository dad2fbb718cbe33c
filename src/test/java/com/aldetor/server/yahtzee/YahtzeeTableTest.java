package com.aldetor.server.yahtzee;

import static org.junit.Assert.assertEquals;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.junit.Test;

import com.aldetor.client.convention.PartiesOption;
import com.aldetor.client.convention.YahtzeeConvention;
import com.aldetor.client.convention.YahtzeeConventionInvisibleOptions;
import com.aldetor.server.TableClients;
import com.aldetor.server.yahtzee.messages.PartyFinishedMessage;

/** A Yahtzee table played through the server as the table window sends its throws and choices. */
public class YahtzeeTableTest {

	@Test
	public void twelveChoicesEachFinishTheGame() throws Exception {
		YahtzeeConvention c = new YahtzeeConvention();
		c.type = new YahtzeeConventionInvisibleOptions();
		c.conventionName = c.type.getName();
		TableClients[] p = TableClients.table(c, 1, 0);
		YahtzeeGame game = (YahtzeeGame) TableClients.server().getGame(p[0].gameId);
		long dbId = game.getDBId();
		play(game, p);
		assertEquals(p[0].gameId, ((PartyFinishedMessage) p[1].waitFor(PartyFinishedMessage.class)).getGameID());
		String archived = "[]";
		for (int i = 0; i < 100 && archived.equals("[]"); i++) {
			Thread.sleep(100);
			archived = TableClients.rows("SELECT userid FROM gs_games_archive_players WHERE gameid = ? ORDER BY userid", dbId);
		}
		assertEquals("[" + p[0].userId + ", " + p[1].userId + "]", archived);
	}

	@Test
	public void aRestoreAfterTheFirstPartyOfAMatchKeepsItsTotals() throws Exception {
		YahtzeeConvention c = new YahtzeeConvention();
		c.type = new YahtzeeConventionInvisibleOptions();
		c.conventionName = c.type.getName();
		c.setMatchType(YahtzeeConvention.TYPE_MATCHES);
		c.setPartiesCount(new PartiesOption(2));
		TableClients[] p = TableClients.table(c, 1, 0);
		YahtzeeGame game = (YahtzeeGame) TableClients.server().getGame(p[0].gameId);
		play(game, p);
		p[1].waitFor(PartyFinishedMessage.class);
		Thread.sleep(2000);
		// once the party's archive write has run, as a restart restores a running game from its records
		YahtzeeGame restored = (YahtzeeGame) TableClients.server().loadGame(game.getDBId(), false, false, false, true, false);
		assertEquals(totals(game, p), totals(restored, p));
	}

	private static String totals(YahtzeeGame game, TableClients[] p) {
		return game.getPlayerTotalScore((YahtzeeGameUser) game.getGameUser(p[0].userId)) + ":"
				+ game.getPlayerTotalScore((YahtzeeGameUser) game.getGameUser(p[1].userId));
	}

	/** Plays the party until each player has filled his sheet. */
	private static void play(YahtzeeGame game, TableClients[] p) throws Exception {
		for (int turn = 0; turn < 400 && game.getPartiesPlayedCount() == 0 && !(played(game, p[0]) && played(game, p[1])); turn++) {
			Object state = game.getParty() == null ? null : game.getParty().getState();
			YahtzeeGameUser user = game.getParty() == null ? null : game.getParty().getAdding();
			if (user != null) {
				int k = user.getUserId() == p[0].userId ? 0 : 1;
				// the cup is thrown first (also in the play-off for the first move), then a free combination is chosen
				if (state instanceof YahtzeeChooseDicesToSaveState)
					p[k].connection.send(YahtzeeUtils.combinationSavedMessage(p[k].gameId, p[k].userId, unplayed(user)));
				else
					p[k].connection.send(YahtzeeUtils.throwDicesAgainMessage(p[k].gameId));
			}
			for (int i = 0; i < 40 && game.getParty() != null && game.getParty().getState() == state; i++)
				Thread.sleep(50);
		}
	}

	private static boolean played(YahtzeeGame game, TableClients p) {
		return ((YahtzeeGameUser) game.getGameUser(p.userId)).isPlayedAllCombinations();
	}

	/** The first combination that the player has not filled in yet. */
	private static YahtzeeCombination unplayed(YahtzeeGameUser user) {
		Set played = new HashSet();
		for (Iterator it = user.getCombinationsIterator(); it.hasNext();)
			played.add(it.next());
		int i = 0;
		while (played.contains(YahtzeeCombination.ALL_COMBINATIONS[i]))
			i++;
		return YahtzeeCombination.ALL_COMBINATIONS[i];
	}
}
