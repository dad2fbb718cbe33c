/*
 * Delivers a game's Convention to a client and shows it there, but first screens a user who is
 * outside any hall and arrives with private room data. Such a user must pass
 * validForMoneyGameAndBet, which asks checkUserValid whether the bet level's maximum for this kind
 * of game covers the game price, and must hold betting rights in the room. A failure of either
 * shows an OK-only notice and sends the server a message that kicks the user. A user who passes,
 * or needs no screening, sees the convention in the main window or on the table already open for
 * the game.
 */
package com.aldetor.server.messages;

import com.aldetor.client.convention.BelotConvention;
import com.aldetor.client.convention.BuraConvention;
import com.aldetor.client.convention.Convention;
import com.aldetor.client.convention.DurakConvention;
import com.aldetor.client.convention.PrefConvention;
import com.aldetor.client.convention.XoConvention;
import com.aldetor.client.convention.YahtzeeConvention;
import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.messages.LeaveTableMessage;
import com.aldetor.client.messages.RefreshTableDataMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.client.table.Table;
import com.aldetor.gui.common.ButtonChoice;
import com.aldetor.gui.common.ModalWindowHolder;
import com.aldetor.prefnew.PreferanceConvention;
import com.aldetor.server.AbstractGame;
import com.aldetor.server.BetLevelForGame;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.GameUser;
import com.aldetor.server.HallsGamesData;
import com.aldetor.server.PrivateRoomData;
import com.aldetor.server.Server;
import com.aldetor.server.gammon.GammonConvention;

import java.text.MessageFormat;

import javax.swing.Box;

public class ConventionMessage implements ClientMessage {
	Convention convention = null;
	private int pos;
	long gameId = -1;
	boolean isPrivateRoom;
	PrivateRoomData privRoomData;

	public ConventionMessage(long g, Convention conv, int pos, boolean priv, PrivateRoomData prd) {
		gameId = g;
		convention = conv;
		this.pos = pos;
		this.isPrivateRoom = priv;
		this.privRoomData = prd;
	}

	/**
	 * Returns false at once when the user's status maps to bet level 0; otherwise picks the
	 * maximum for the convention's game kind and returns whether it is at least gamePrice. For
	 * example, a GammonConvention with moneyGameType 2 and a game maximum of 5.0 passes a price of
	 * 3.0 but fails 6.0. A convention class not listed here throws.
	 */
	public static boolean checkUserValid(RemoteUser remoteUser, Convention convention, double gamePrice) throws Exception {
		long statusId = remoteUser.getStatusId();
		long playerBetLevel = remoteUser.getBetLevelForPlayer(statusId);
        double max = 0.0;
		long subtype = convention.type.getGameTypeId();
        if (playerBetLevel == 0) {
            return false;
        }
        BetLevelForGame betLevel = remoteUser.getBetLevelForGame(playerBetLevel, subtype);
		if (convention instanceof GammonConvention) {
			// moneyGameType 1, 2 and 3 select the match, game and point maximum; any other value
			// leaves max at 0.0, so only a price of zero or less passes.
			switch (((GammonConvention)convention).moneyGameType) {
				case 1:
					max = betLevel.getMatchMax();
					break;
				case 2:
					max = betLevel.getGameMax();
					break;
				case 3:
					max = betLevel.getPointMax();
					break;
				default:
					max = 0;
			}
		} else if (convention instanceof PrefConvention) {
			max = betLevel.getPointMax();
		} else if (convention instanceof PreferanceConvention) {
			max = betLevel.getPointMax();
		} else if (convention instanceof BelotConvention) {
			// Belot uses the same mapping as gammon, and any other value keeps max at 0.0.
			switch (((BelotConvention)convention).moneyGameType) {
				case 1:
					max = betLevel.getMatchMax();
					break;
				case 2:
					max = betLevel.getGameMax();
					break;
				case 3:
					max = betLevel.getPointMax();
					break;
			}
		} else if (convention instanceof DurakConvention) {
			max = betLevel.getGameMax();
		} else if (convention instanceof BuraConvention) {
			max = betLevel.getPointMax();
		} else if (convention instanceof YahtzeeConvention) {
			// Only types 2 and 3 set a maximum here, the game and point maximum respectively; any
			// other type keeps 0.0.
			switch (((YahtzeeConvention)convention).getMoneyGameType()) {
				case 2:
					max = betLevel.getGameMax(); break;
				case 3:
					max = betLevel.getPointMax(); break;
			}
		} else if (convention instanceof XoConvention) {
			max = betLevel.getGameMax();
		} else {
			throw new Exception("Bad game!!!");
		}
		return max >= gamePrice;
	}

	/**
	 * Shows the notice with the price cut to three decimals, then asks the server to kick this
	 * user from gameId; for example, 2.71828 becomes (int) 2718.28 = 2718, shown as 2.718.
	 */
	public void kickUser(final RemoteUser remoteUser, double gamePrice) throws Exception {
		final ButtonChoice b = new ButtonChoice(remoteUser.mainWindow,
				MessageFormat.format(RS.getString("Your level is too low to play with money {0}"),
				new String[]{String.valueOf((int) (gamePrice*1000)/1000.0)}),
				remoteUser.mainWindow.getGlassPane(), ModalWindowHolder.EMPTY) {
			// Pressing the button only hides the dialog; the kick is sent by the caller, not from
			// here.
			public void sendMessage(boolean b) throws Exception {
				setVisible(false);
			}

			public Box setupButtons() {
				return createButtons(aOK, null, null, null);
			}
		};
		b.setUsualLocation();
		b.setVisible(true);
		remoteUser.send(kickUserServerMessage(gameId, remoteUser.getId()));
	}

	/**
	 * Runs on the server: it scans the game's player slots, skips empty or offline ones, and for
	 * the first online player with userId kicks them, sends them LeaveTableMessage and refreshes
	 * the game's table data; the break stops the scan after that one player.
	 */
	private static ServerMessage kickUserServerMessage(final long gameId, final long userId) {
		return new GameServerMessage() {
			public void process(Server server, ConnectionWithClient connection) throws Exception {
				AbstractGame game = server.getGame(gameId);
				for (int i = 0; i < game.getPlayers().size(); i++) {
					GameUser gUser = (GameUser) game.getPlayers().get(i);
					if (gUser != null && gUser.isOnline() && gUser.getUserId() == userId) {
						game.kick(gUser);
						gUser.send(new LeaveTableMessage(gameId));
						RefreshTableDataMessage.refreshGame(gameId, server);
						break;
					}
				}
			}

			public long getGameId() {
				return gameId;
			}
		};
	}

	/**
	 * A game without money always passes; a money game passes only if checkUserValid accepts the
	 * convention's price.
	 */
	public static boolean validForMoneyGameAndBet(RemoteUser user, Convention convention) throws Exception {
		if (convention.isMoneyGame()) {
			double gamePrice = convention.gamePrice();
			if (!checkUserValid(user, convention, gamePrice)) {
				return false;
			}
		}
		return true;
	}

	public void process(RemoteUser remoteUser) throws Exception {
		// Screening applies only when the user has no hall (m_gameHallId is -1) and private room
		// data came with the message.
		if (remoteUser.m_gameHallId == -1 && privRoomData != null) {
			convention.gamePrice();
			if (!validForMoneyGameAndBet(remoteUser, convention)) {
				kickUser(remoteUser, convention.gamePrice());
				return;
			} else if (privRoomData.players != null && !((HallsGamesData.PlayerRights) privRoomData.players.get(new Long(remoteUser.getId()))).canBet()) {
				ButtonChoice b = new ButtonChoice(remoteUser.mainWindow, RS.getString("You can't play with bets in this room"), remoteUser.mainWindow.getGlassPane(), ModalWindowHolder.EMPTY) {
					public void sendMessage(boolean b) throws Exception {
						setVisible(false);
					}

					public Box setupButtons() {
						return createButtons(aOK, null, null, null);
					}
				};
				b.setUsualLocation();
				b.setVisible(true);
				remoteUser.send(kickUserServerMessage(gameId, remoteUser.getId()));
				return;
			}
		}
		// With no open table, the main window shows the convention; an existing table is flagged
		// to show the convention window and reset to its starting buttons before it displays the
		// convention.
		Table table = remoteUser.getTable(gameId);
		if (table == null) {
			remoteUser.mainWindow.displayConvention(gameId, convention, pos);
		} else {
			table.needShowConventionWindow = true;
			table.getButtonPanel().showButtonsAtStart();
			table.displayConvention(gameId, convention, pos);
		}
	}

	public String toString() {
		return "ConventionMessage{" +
				"convention=" + convention +
				", gameId=" + gameId +
				'}';
	}

}
