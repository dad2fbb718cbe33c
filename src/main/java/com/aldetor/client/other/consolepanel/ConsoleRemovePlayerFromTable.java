/*
 * Console command that blocks a chosen player from the table they play at, the table they
 * supervise, or both. execute gathers the purpose, ban length, mode boxes and player name from the
 * panels, then sends a ServerMessage. On the server that message finds the named online user and
 * ends their game or supervision. It stores a ban through removePlayerFromTableDB for each
 * affected mode, then sends the admin a result and the player a text explaining the block.
 */
package com.aldetor.client.other.consolepanel;

import com.aldetor.client.messages.DestroyTableMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.server.AbstractGame;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.Server;
import com.aldetor.server.User;
import com.aldetor.server.messages.ServerMessage;

import java.awt.Dimension;
import java.sql.Timestamp;
import java.util.Enumeration;

public class ConsoleRemovePlayerFromTable extends ConsoleRemoveObject {
	public ConsoleRemovePlayerFromTable(RemoteUser remoteUser, Object caption) {
		super(remoteUser, caption);
	}

	public void execute() throws Exception {
		String purpose = consolePurposePanel.getInputText();
		Timestamp ban = consoleBanPanel.getInputTime();
		final boolean isPlaying = ((ConsolePlayerModePanel) dinamicPanel).isPlaying(), isSupervising = ((ConsolePlayerModePanel) dinamicPanel)
		        .isSupervising();
		final String selectedPlayer = consoleSelectedPlayerPanel.getSelectedPlayer();

		// When checkStaticFields returns true an input is missing or invalid, and execution stops
		// here. At least one mode box must also be ticked.
		if (checkStaticFields(purpose, ban, selectedPlayer)) return;
		if (!isPlaying && !isSupervising) {
			showMessage(remoteUser, RS.getString("Making at table is not selected"), true);
			return;
		}
		// Nothing changes on the client; the whole action runs inside the message on the server.
		remoteUser.send(removeFromTable(purpose, selectedPlayer, ban, isPlaying, isSupervising));
	}

	public void updating() {
		consolePurposePanel.getTextArea().requestFocus();
	}

	public void setupDinamicPanel() {
		dinamicPanel = new ConsolePlayerModePanel();
		dinamicPanel.setPreferredSize(new Dimension(131, 60));
	}

	private static ServerMessage removeFromTable(final String purpose, final String player, final Timestamp ban,
	        final boolean isPlaying, final boolean isSupervising) {
		return new ServerMessage() {
			public void process(Server server, ConnectionWithClient connection) throws Exception {
				Enumeration enumeration = server.getOnlineUsersEnumeration();
				while (enumeration.hasMoreElements()) {
					User user = (User) enumeration.nextElement();
					// Names are compared exactly, and the first online user with that name is
					// handled before the search ends.
					if (user.getName().equals(player)) {
						processUserAtClub(server, connection, user);
						return;
					}
				}
				connection.send(ConsoleOptionPanel.showMessage("Player", player, "is absent in the club", true));
			}

			private long getUserPlaying(Server server, User user) throws Exception {
				// -1 means not affected: either the user is in no game or the playing mode was not
				// ticked.
				return (user.getPlayingGame() != null && isPlaying) ? user.getPlayingGame().getId() : -1;
			}

			private long getUserSupervising(Server server, User user) {
				return (user.getSupervisionGame() != null && isSupervising) ? user.getSupervisionGame().getId() : -1;
			}

			private void processUserAtClub(Server server, ConnectionWithClient connection, User user) throws Exception {
				long playing = getUserPlaying(server, user);
				// A zero ban length skips both the table action and the stored ban.
				if (playing != -1 && ban.getTime() != 0) {
					// The table is destroyed before the ban is stored. The stored ban starts now,
					// keeps the ban value as its length, and records the user on this connection
					// as judge.
					DestroyTableMessage.completelyDestroyTable(playing, server, user.getId(), user);
					ConsoleRemovePlayerFromTableDB.Bridge bridge = ConsoleRemovePlayerFromTableDB.Bridge.create(
					        user.getId(), playing, new Timestamp(System.currentTimeMillis()), ban, false, purpose,
					        connection.user.getId());
					server.getConsole().removePlayerFromTableDB.insertData(bridge);
				}
				long supervising = getUserSupervising(server, user);
				if (supervising != -1 && ban.getTime() != 0) {
					AbstractGame game = server.getGame(supervising);
					// Supervision is removed from the game looked up by id. The ban is stored with
					// supervisor set to true, which keeps it apart from a playing ban on the same
					// game.
					game.removeSupervisor(game.getGameSupervisor(user));
					ConsoleRemovePlayerFromTableDB.Bridge bridge = ConsoleRemovePlayerFromTableDB.Bridge.create(
					        user.getId(), supervising, new Timestamp(System.currentTimeMillis()), ban, true, purpose,
					        connection.user.getId());
					server.getConsole().removePlayerFromTableDB.insertData(bridge);
				}
				if (playing == -1 && supervising == -1) {
					connection.send(ConsoleOptionPanel.showMessage("Player", player, "not gaming", true));
				}
				else {
					connection.send(ConsoleOptionPanel.showMessage("Player", player, "is blocked", true));
					String blockingText = RS.getString("You can not") + " ";
					// With both modes the sentence names both. Otherwise it lists each affected
					// mode and then adds the table phrase.
					if (playing != -1 && supervising != -1)
						blockingText += RS.getString("to play and to supervise") + ". ";
					else {
						if (playing != -1)
							blockingText += RS.getString("to play") + " ";
						if (supervising != -1)
							blockingText += RS.getString("to supervise") + " ";
						blockingText += RS.getString("at this table.") + " ";
					}
					blockingText += RS.getString("You are blocking by Club Administration");
					// For this one exact value no length is shown; any other value is written as
					// hours and minutes.
					if (ban.getTime() == 777600000000L)
						blockingText += ". ";
					else {
						blockingText += " " + RS.getString("for time");
						// ban is a length in milliseconds. For example, 5,400,000 gives 90
						// minutes, so 1 hour and 30 minutes are shown; a part that is zero is left
						// out.
						long banTime = ban.getTime() / 60000, hours = (banTime) / 60, minut = (banTime) % 60;

						if (hours != 0)
							blockingText += " " + hours + " " + RS.getString("hours.");
						if (minut != 0)
							blockingText += " " + minut + " " + RS.getString("minut.");
						blockingText += " ";
					}
					blockingText += RS.getString("Purpose of ban:") + " " + purpose;
					user.send(ConsoleRemoveObject.showBanningMessage(blockingText));
				}
			}
		};
	}
}
