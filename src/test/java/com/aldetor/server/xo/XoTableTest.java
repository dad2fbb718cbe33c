package com.aldetor.server.xo;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Method;

import org.junit.Test;

import com.aldetor.client.convention.XoConvention;
import com.aldetor.client.convention.XoConventionInvisibleOptions;
import com.aldetor.client.messages.CreateSavedTableMessage;
import com.aldetor.client.messages.ReadyContinueSavedGameMessage;
import com.aldetor.client.messages.TryJoinTableMessage;
import com.aldetor.client.other.savedpanel.SavedGameTableElement;
import com.aldetor.server.TableClients;
import com.aldetor.server.gamefinish.GameFinishMessageFactory;
import com.aldetor.server.messages.ServerMessage;

/** XO tables played through the server as the table window sends its moves. */
public class XoTableTest {

	private static XoConvention convention(boolean money) {
		XoConvention c = new XoConvention();
		c.type = new XoConventionInvisibleOptions();
		c.conventionName = c.type.getName();
		c.setMoneyGame(money);
		c.setGamePrice(0.5);
		c.setGameSave(money);
		return c;
	}

	/** The player to move puts a chip in the column, the first mover on row 10, the other on row 12. */
	private static void move(TableClients[] p, XoGame game, int column) throws Exception {
		for (int i = 0; i < 100 && game.getAdding() == null; i++)
			Thread.sleep(50);
		XoGameUser user = game.getAdding();
		TableClients mover = user.getUserId() == p[0].userId ? p[0] : p[1];
		int row = user.getFigureType() == 2 ? 10 : 12;
		mover.connection.send(XoUtils.performMoveMessage(mover.gameId, mover.userId, new XoPosition(column, row, user.getFigureType())));
		for (int i = 0; i < 100 && game.getAdding() == user; i++)
			Thread.sleep(50);
	}

	@Test
	public void fiveInARowWinsAndTheGameIsArchived() throws Exception {
		TableClients[] p = TableClients.table(convention(false), 1, 0);
		XoGame game = (XoGame) TableClients.server().getGame(p[0].gameId);
		long dbId = game.getDBId();
		move(p, game, 10);
		TableClients waiting = game.getAdding().getUserId() == p[0].userId ? p[1] : p[0];
		// a move out of turn is ignored
		waiting.connection.send(XoUtils.performMoveMessage(waiting.gameId, waiting.userId, new XoPosition(0, 0, 2)));
		int[] columns = {10, 11, 11, 12, 12, 13, 13};
		for (int i = 0; i < columns.length; i++)
			move(p, game, columns[i]);
		assertEquals(0, game.getChip(0, 0));
		move(p, game, 14);

		String winner = "[]";
		for (int i = 0; i < 100 && winner.equals("[]"); i++) {
			Thread.sleep(100);
			winner = TableClients.rows("SELECT P.userid FROM gs_games_archive A JOIN gs_games_archive_players P USING (gameid) "
					+ "JOIN gs_players_ratings R ON R.userid = P.userid AND R.gamesubtypeid = A.gamesubtypeid WHERE A.gameid = ? AND R.wins = 1", dbId);
		}
		assertEquals("[" + waiting.userId + "]", winner);
	}

	@Test
	public void savedGameIsListedAndContinuesFromItsMoves() throws Exception {
		TableClients[] p = TableClients.table(convention(true), 2, 10);
		long id = p[0].gameId;
		XoGame game = (XoGame) TableClients.server().getGame(id);
		move(p, game, 10);
		move(p, game, 10);
		// "Save game", confirmed by the one who chose it, then agreed to by both in their response windows
		Method confirm = GameFinishMessageFactory.class.getDeclaredMethod("userConfirmedChoice", long.class, int.class);
		confirm.setAccessible(true);
		p[0].connection.send((ServerMessage) confirm.invoke(null, new Long(id), new Integer(GameFinishMessageFactory.ACTION_SAVE)));
		Thread.sleep(1000);
		for (int i = 0; i < 2; i++)
			p[i].connection.send(GameFinishMessageFactory.playerResponseWindowSendUserResponse(id, GameFinishMessageFactory.ACTION_SAVE, GameFinishMessageFactory.ACTION_SAVE));
		String players = "[]";
		for (int i = 0; i < 100 && players.equals("[]"); i++) {
			Thread.sleep(100);
			players = TableClients.rows("SELECT players FROM gs_games_saved WHERE gameid = ?", id);
		}
		String[] seats = players.substring(1, players.length() - 1).split(",");
		assertEquals(2, seats.length);

		// the saved games window's LOAD GAME, the other player's answer to the offer, both ready
		SavedGameTableElement saved = new SavedGameTableElement();
		saved.gameId = id;
		for (int i = 0; i < seats.length; i++) {
			saved.playerIds[i] = Long.parseLong(seats[i]);
			saved.playerNames[i] = TableClients.server().getUser(saved.playerIds[i]).getName();
		}
		// the saved game's table closes first, as the players see it before they load it
		for (int i = 0; i < 300 && TableClients.server().getGame(id) != null; i++)
			Thread.sleep(100);
		p[0].connection.send(new CreateSavedTableMessage(id, saved));
		for (int i = 0; i < 300 && TableClients.server().getGame(id) == null; i++)
			Thread.sleep(100);
		Thread.sleep(1000);
		p[1].connection.send(new TryJoinTableMessage(id));
		Thread.sleep(1000);
		for (int i = 0; i < 2; i++)
			p[i].connection.send(new ReadyContinueSavedGameMessage(id));
		XoGame continued = null;
		for (int i = 0; i < 300 && (continued == null || continued == game || continued.getParty() == null); i++) {
			Thread.sleep(100);
			continued = (XoGame) TableClients.server().getGame(id);
		}
		assertEquals(2, continued.getChip(10, 10));
		assertEquals(1, continued.getChip(10, 12));
		assertEquals(game.getAdding().getUserId(), continued.getAdding().getUserId());
	}
}
