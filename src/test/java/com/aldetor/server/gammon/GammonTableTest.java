package com.aldetor.server.gammon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;

import com.aldetor.client.messages.ChipAnyMoveMessage;
import com.aldetor.client.messages.ChipMovesMessage;
import com.aldetor.client.messages.GammonOfferLose;
import com.aldetor.client.messages.GammonSlovoAction;
import com.aldetor.client.table.GammonOfferWindow;
import com.aldetor.client.table.gammon.ChipMove;
import com.aldetor.server.TableClients;
import com.aldetor.server.messages.ChipMovesDeclinedMessage;
import com.aldetor.server.messages.DiceMessage;
import com.aldetor.server.messages.GammonMatchFinishedMessage;
import com.aldetor.server.messages.ServerMessage;

/** Backgammon tables played through the server as the table windows send their messages. */
public class GammonTableTest {

	private static GammonConvention convention(GammonConventionInvisibleOptions type) {
		GammonConvention c = new GammonConvention();
		c.type = type;
		type.setDefaults(c);
		c.conventionName = type.getName();
		return c;
	}

	@Test
	public void eachVariantStartsWithTheOpeningDiceForBothPlayers() throws Exception {
		GammonConventionInvisibleOptions[] types = {new LongGammonConventionInvisibleOptions(),
				new ShortGammonConventionInvisibleOptions(), new HyperGammonConventionInvisibleOptions(),
				new NackGammonConventionInvisibleOptions()};
		for (int i = 0; i < types.length; i++) {
			TableClients[] p = TableClients.table(convention(types[i]), 1, 0);
			p[0].waitFor(DiceMessage.class);
			p[1].waitFor(DiceMessage.class);
		}
	}

	/** Game end: a resign ends the rated match; the archive, both ratings and the statistics are written. */
	@Test
	public void resignEndsTheMatchWithRatingsArchiveAndStatistics() throws Exception {
		TableClients[] p = TableClients.table(convention(new LongGammonConventionInvisibleOptions()), 1, 0);
		p[0].waitFor(DiceMessage.class);
		// the resign window's message: giving up a koks never asks the opponent
		Method m = GammonOfferWindow.class.getDeclaredMethod("createGammonSlovoMessage", long.class, GammonSlovoAction.class);
		m.setAccessible(true);
		p[0].connection.send((ServerMessage) m.invoke(null, new Long(p[0].gameId), GammonOfferLose.create_OFFER_KOKS()));
		// the opponent's answer in the window the offer opens
		p[1].waitFor(GammonLoseOffering.class);
		Constructor answer = Class.forName("com.aldetor.client.table.gammon.SetUserResponseMessage").getDeclaredConstructor(boolean.class, long.class);
		answer.setAccessible(true);
		p[1].connection.send(answer.newInstance(Boolean.TRUE, new Long(p[1].gameId)));
		p[1].waitFor(GammonMatchFinishedMessage.class);
		String ratings = "";
		for (int i = 0; i < 100 && !ratings.endsWith(":1]"); i++) {
			Thread.sleep(100);
			ratings = TableClients.rows("SELECT userid || ':' || wins FROM gs_players_ratings WHERE gamesubtypeid = 13 AND userid IN "
					+ "(SELECT userid FROM gs_games_archive_players WHERE gameid = ?) ORDER BY rating", p[0].gameId);
		}
		assertEquals("[" + p[0].userId + ":0, " + p[1].userId + ":1]", ratings);
		assertEquals("[" + p[0].userId + ":0, " + p[1].userId + ":3]", TableClients.rows(
				"SELECT userid || ':' || score FROM gs_games_archive_players WHERE gameid = ? ORDER BY score", p[0].gameId));
		// the party and the win are counted for the game and its winner
		assertEquals("[0, " + p[1].userId + "]", TableClients.rows(
				"SELECT userid FROM gs_stat_games WHERE gameid = ? AND userid <> " + p[0].userId + " ORDER BY userid", p[0].gameId));
	}

	/** A chip moved by the player who is not on turn is neither shown to the others nor kept as the current move. */
	@Test
	public void aMoveOfThePlayerNotOnTurnIsNotKept() throws Exception {
		TableClients[] p = TableClients.table(convention(new LongGammonConventionInvisibleOptions()), 1, 0);
		p[0].waitFor(DiceMessage.class);
		GammonGame game = (GammonGame) TableClients.server().getGame(p[0].gameId);
		TableClients waiting = game.leading.getUserId() == p[0].userId ? p[1] : p[0];
		waiting.connection.send(new ChipAnyMoveMessage(waiting.gameId, Collections.singletonList(new ChipMove(1, 5)), false, false));
		// his finished move, sent after it on the same connection, is declined as not his turn
		waiting.connection.send(new ChipMovesMessage(waiting.gameId, new ArrayList()));
		waiting.waitFor(ChipMovesDeclinedMessage.class);
		assertNull(game.m_currentMove);
	}
}
