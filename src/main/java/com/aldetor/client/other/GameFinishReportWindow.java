/*
 * Shows an end-of-game dialog built on AskChoice and, through its buttons, either asks the server
 * to start a new game at the same table or takes the user off it. The constructor resets the local
 * table: it closes its windows, restores the start buttons, and clears the add flags on the player
 * and opponents. It also works out whether the viewer is a supervisor, and for tournament tables
 * it schedules the leave request itself. Button choices go through processButtonSelect to
 * sendMessage. The static factories build server messages that run on the server and answer with
 * client messages that update the table window.
 */
package com.aldetor.client.other;

import com.aldetor.client.convention.Convention;
import com.aldetor.client.convention.ProschetWindow;
import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.messages.DestroyTableMessage;
import com.aldetor.client.messages.LeaveTableMessage;
import com.aldetor.client.messages.RefreshTableDataMessage;
import com.aldetor.client.messages.StopSupervisionTableMessage;
import com.aldetor.client.resource.RS;
import com.aldetor.client.table.ButtonPanel;
import com.aldetor.client.table.Opponent;
import com.aldetor.client.table.Player;
import com.aldetor.client.table.Supervisor;
import com.aldetor.client.table.Table;
import com.aldetor.gui.common.AskChoice;
import com.aldetor.gui.common.Delimiter;
import com.aldetor.gui.common.ModalWindowHolder;
import com.aldetor.server.AbstractGame;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.GameSupervisorSnapshot;
import com.aldetor.server.GameUser;
import com.aldetor.server.Server;
import com.aldetor.server.User;
import com.aldetor.server.db.PlayerFinanceStateDB;
import com.aldetor.server.messages.GameServerMessage;
import com.aldetor.server.messages.ServerMessage;

import java.awt.FlowLayout;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * Subclasses supply only the score area through setupScorePanel; the delimiter frame, the buttons
 * and the button handling are fixed here.
 */
public abstract class GameFinishReportWindow extends AskChoice {

	private final RemoteUser m_remoteUser;
	private final long m_gameId;
	private final boolean m_isSupervisor;
	private final int m_tourId;

	/**
	 * A tourId above zero marks a tournament table. If the client has no table for gameId, the
	 * constructor stops after storing the ids, so m_isSupervisor stays false, no timer is
	 * scheduled and setUsualLocation is not called.
	 */
	public GameFinishReportWindow(
			final long gameId, final RemoteUser remoteUser
			, final boolean isSupervisor, final int tourId
			, final ModalWindowHolder parentWindowHolder
	) {
		super(remoteUser.mainWindow, remoteUser.mainWindow.getGlassPane(), parentWindowHolder);
		m_gameId = gameId;
		m_remoteUser = remoteUser;
		m_tourId = tourId;
		Table table = m_remoteUser.getTable(m_gameId);
		if (table == null) {
			m_isSupervisor = false;
			return;
		}
		table.removeAllWindows(this);
		if (table.getPlayer() instanceof Player) {
			final JPanel pan = table.getButtonPanel();
			if (pan instanceof ButtonPanel) {
				final ButtonPanel buttonPanel = (ButtonPanel) pan;
				if (buttonPanel != null)
					buttonPanel.showButtonsAtStart();
			}
			table.getPlayer().setUserAdd(false);
		}
		// The add flag is cleared on every opponent, not just on the table's own player.
		for (Iterator it = table.getOpponents().getOpponentHashtable().values()
				.iterator(); it.hasNext();) {
			((Opponent) it.next()).setUserAdd(false);
		}
		final boolean playerIsSupervisor = m_remoteUser.getTable(m_gameId)
				.getPlayer() instanceof Supervisor;
		// The viewer counts as supervisor if the caller said so or if the table's player object is
		// a Supervisor; this decides both the button set and whether sendMessage sends anything.
		m_isSupervisor = isSupervisor || playerIsSupervisor;
		setUsualLocation();

		//Destroy new table after timeout.
		if (isTournamentTable()) {
			// A java.util.Timer fires once after 3000 ms on its own thread and sends the leave
			// request, so a tournament table is left even if no button is pressed; exceptions from
			// sending are printed and dropped.
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				public void run() {
					try {
						m_remoteUser.send(tryDestroyNewTableMessage(m_gameId));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, 3000);
		}
	}

	public boolean isSupervisor() {
		return m_isSupervisor;
	}

	/**
	 * Any positive tourId, e.g. 7, makes a tournament table; zero or a negative id does not.
	 */
	public boolean isTournamentTable() {
		return m_tourId > 0;
	}

	/**
	 * Hook called after a new-game request has been sent; it does nothing here and subclasses may
	 * override it.
	 */
	public void actionForNewGame() {
	}

	/**
	 * Stacks the subclass score panel between two left-aligned delimiter rows, each with a 5 pixel
	 * vertical gap.
	 */
	public final Box setupSelector() {
		Box box = new Box(BoxLayout.PAGE_AXIS);
		final JPanel d1pan = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 5));
		d1pan.setOpaque(false);
		Delimiter delim1 = new Delimiter();
		d1pan.add(delim1);
		box.add(d1pan);

		box.add(setupScorePanel());

		final JPanel d1pan1 = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 5));
		d1pan1.setOpaque(false);
		Delimiter delim11 = new Delimiter();
		d1pan1.add(delim11);
		box.add(d1pan1);
		return box;
	}

	public abstract Box setupScorePanel();

	/**
	 * b true means New and false means Quit. Supervisors and tournament tables send nothing. The
	 * window is disposed whenever no exception is thrown; if a send throws, dispose is skipped and
	 * the exception reaches processButtonSelect.
	 */
	private void sendMessage(boolean b) throws Exception {
		if (!isSupervisor()
				&& !this.isTournamentTable()) {
			if (b) {
				Table table = m_remoteUser.getTable(m_gameId);
				// A pending convention window is shown instead of starting the game, and the flag
				// is cleared so the next New press takes the other branch. Otherwise the old
				// proschet entries are cleared before the server is asked for a new game.
				if (table.needShowConventionWindow) {
					table.finishWindow.setVisible(false);
					table.displayConvention(m_gameId, table.convention, -1);
					table.needShowConventionWindow = false;
				} else {
					table.convention.getProscheti().clear();
					m_remoteUser.send(createStartNewGameWithProschet(m_gameId));
					actionForNewGame();
				}
			} else {
				m_remoteUser.send(tryDestroyNewTableMessage(m_gameId));
			}
		}
		this.dispose();
	}

	/**
	 * Only BUTTON_2 sends the leave request; any other id, including null, is treated as New.
	 * Returns false if sending threw and true otherwise.
	 */
	public boolean processButtonSelect(Object buttonID) {
		try {
			if (buttonID != null && ((Integer) buttonID).equals(BUTTON_2)) {
				sendMessage(false);
			} else {
				sendMessage(true);
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public boolean processSelect(Object selectorID, Object buttonID) {
		return false;
	}

	/**
	 * Supervisors get a single Confirm button and everyone else gets New and Quit; on tournament
	 * tables the first button is disabled.
	 */
	public Box setupButtons() {
		Box b;
		if (isSupervisor()) {
			b = createButtons(RS.getString("CONFIRM"), null, null, null);
		} else {
			b = createButtons(RS.getString("NEW"), RS.getString("QUIT"), null,
					null);
		}
		if (m_tourId > 0) {
			button1.setEnabled(false);
		}
		return b;
	}

	public ValueReturner setupSelectorValue() {
		return null;
	}

	/**
	 * Runs on the server and does nothing if the game is gone. It tells every member that this
	 * user wants a new game and binds the game user to the connection's User. For money games it
	 * reads the player's balance and a surcharge and asks the client to show the proschet window;
	 * for other games it only asks the client to show the Ready button.
	 */
	private static ServerMessage createStartNewGameWithProschet(
			final long gameId) {
		return new GameServerMessage() {
			public void process(Server server, ConnectionWithClient connection)
					throws Exception {
				AbstractGame game = server.getGame(gameId);
				if (game != null) {
					game.sendToEveryone(setWantNewGameUserMessage(gameId,
							connection.user.getId()));
					final User user = connection.user;
					final GameUser gUser = game
							.getGameUser(connection.user.getId());
					gUser.setOriginalUser(user);
					if (game.getConvention().isMoneyGame()) {
						PlayerFinanceStateDB pfsdb = new PlayerFinanceStateDB(
								connection.user.getId());
						double moneyAvail = pfsdb.getMoneyAmount();
						double surcharge = 0.00;
						long playerstatusid = connection.user.getStatusId();
						// With hall id -1 the bet level comes from the game's price, game type and
						// bet type; otherwise the hall's own bet level is used. In both cases the
						// surcharge depends on the player's status id and that bet level.
						if (connection.user.getHallId() == -1) {
							long playingBetLevel = server.getBetLevelByGamePrice(game.getConvention().gamePrice(), game.getConvention().type.getGameTypeId(), game.getConvention().getBetTypeId());
							surcharge = server
							.getSurchargeForStatusBetlevel(playerstatusid, playingBetLevel);							
						} else {
						long playingBetLevel = server.getHallBetLevel(connection.user.getHallId());
						surcharge = server.getSurchargeForStatusBetlevel(playerstatusid, playingBetLevel);
						}
						connection.user.send(showProschetWindowMessage(gameId,
								game.getConvention(), moneyAvail, game
								.isCreator(connection.user), surcharge));
					} else {
						connection.user
						.send(sendShowReadyButtonMessage(gameId));
					}
				}
			}

			public long getGameId() {
				return gameId;
			}
		};
	}

	/**
	 * Client side: resets the table's buttons to their start state, then shows Ready; it is
	 * ignored when the table no longer exists.
	 */
	private static ClientMessage sendShowReadyButtonMessage(final long gameId) {
		return new ClientMessage() {
			public void process(RemoteUser remoteUser) throws Exception {
				final Table table = remoteUser.getTable(gameId);
				if (table != null) {
					table.getButtonPanel().showButtonsAtStart();
					table.getButtonPanel().showReadyButton();
				}
			}
		};
	}

	/**
	 * Client side: labels the player whose id is whoWants as wanting a new game.
	 */
	private static ClientMessage setWantNewGameUserMessage(final long gameId,
			final long whoWants) {
		return new ClientMessage() {
			public void process(RemoteUser remoteUser) throws Exception {
				final Table table = remoteUser.getTable(gameId);
				table.setUserMessage(whoWants, RS.getString("Start new game"));
			}
		};
	}

	/**
	 * Client side: opens a ProschetWindow with the balance and surcharge computed on the server
	 * and keeps it in table.proschetWindow.
	 */
	private static ClientMessage showProschetWindowMessage(final long gameId,
			final Convention conv, final double moneyAvail,
			final boolean isCreator, final double pSurcharge) {
		return new ClientMessage() {
			public void process(final RemoteUser remoteUser) throws Exception {
				final Table table = remoteUser.getTable(gameId);
				table.proschetWindow = new ProschetWindow(remoteUser.mainWindow,
						remoteUser.mainWindow.getGlassPane(),
						ModalWindowHolder.SELF, gameId, remoteUser, conv,
						moneyAvail, isCreator, pSurcharge);
				table.proschetWindow.setVisible(true);
			}
		};
	}

	/**
	 * Runs on the server when a user leaves a finished table. It clears the user's playing game,
	 * ends supervision for each listed supervisor who is still online, and then either passes the
	 * creator role on or removes a plain player.
	 */
	public static ServerMessage tryDestroyNewTableMessage(
			final long pGameId) {
		return new ServerMessage() {
			public void process(Server server, ConnectionWithClient connection)
					throws Exception {
				AbstractGame game = server.getGame(pGameId);
				if (game == null) {
					return;
				}
				connection.user.setPlayingGame(null);
				if (game.getSupervisors() != null
						&& game.getSupervisors().size() != 0) {
					for (Iterator iterator1 = game.getSupervisors()
							.iterator(); iterator1.hasNext();) {
						GameSupervisorSnapshot elementGSS = (GameSupervisorSnapshot) iterator1
								.next();
						if (elementGSS != null) {
							User user = server.getUser(elementGSS.id);
							if (user != null) {
								new StopSupervisionTableMessage(game.getId())
								.process(server, user.connection);
							}
						}
					}
				}
				// When the creator leaves and more than one player is logged in, creatorship moves
				// to the next GameUser in the player list. The old creator is then kicked, the
				// table is refreshed, and the new creator's New game button is shown. Otherwise
				// the client is asked to confirm closing the table.
				if (game.isCreator(connection.user)) {
					Vector players = game.getPlayers();
					Vector currentPlayers = new Vector();
					for (int i = 0; i < players.size(); i++) {
						if (players.get(i) instanceof GameUser) {
							currentPlayers.add(players.get(i));
						}
					}
					if (game.getLoggedPlayersNumber() > 1) {
						try {
							int index = currentPlayers.indexOf(game
									.getCreator());
							// The index wraps around: with 3 players and the creator at index 2,
							// index becomes -1 and the player at index 0 takes over; with the
							// creator at index 0, the player at index 1 does.
							if (index == currentPlayers.size() - 1) {
								index = -1;
							}
							final GameUser newCreator = (GameUser) currentPlayers
									.get(index + 1);
							game.setupCreator(newCreator);
							connection.user.send(new LeaveTableMessage(
									pGameId));
							game.kick(game.getGameUser(connection.user
									.getNick()));
							RefreshTableDataMessage.refreshGame(pGameId,
									server);
							game.getCreator().send(new ClientMessage() {
								public void process(RemoteUser pUser)
										throws Exception {
									pUser.mainWindow.room.roomButtons.newGameButton
									.setVisible(true);
								}
							});
						} catch (Exception e) {
							System.err.println("tryDestroyNewTableMessage_1");
							e.printStackTrace();
						}
					} else {
						connection.user.send(DestroyTableMessage
								.confirmCloseTable(pGameId, false));
					}
				} else {
					// A non-creator is told to leave, kicked, and the table is refreshed, after
					// which the creator's New game button is shown. The finally block deletes the
					// game once no logged players remain, even if one of these steps threw.
					try {
						connection.user.send(new LeaveTableMessage(pGameId));
						game.kick(game.getGameUser(connection.user.getNick()));
						RefreshTableDataMessage.refreshGame(pGameId, server);
						game.getCreator().send(new ClientMessage() {
							public void process(RemoteUser pUser)
									throws Exception {
								pUser.mainWindow.room.roomButtons.newGameButton
								.setVisible(true);
							}
						});
					} catch (Exception e) {
						System.err.println("tryDestroyNewTableMessage_2");
						e.printStackTrace();
					} finally {
						if (game.getLoggedPlayersNumber() == 0) {
							server.deleteGame(game);
						}
					}
				}
			}

			public long getGameId() {
				return pGameId;
			}
		};
	}

}
