/*
 * Fetches server statistics in one round trip. execute sends a ServerMessage that runs on the
 * server, reads the online, login and game counts, and replies on the same connection. The reply
 * is a ClientMessage that, on the client, shows the three numbers in a modal dialog with a single
 * OK button.
 */
package com.aldetor.client.other.consolepanel;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.gui.common.ButtonChoice;
import com.aldetor.gui.common.ModalWindowHolder;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.Server;
import com.aldetor.server.db.StatisticsServer;
import com.aldetor.server.messages.ServerMessage;

import javax.swing.Box;

public class ConsoleServerStatistics extends ConsoleOptionPanel implements ConsoleConstants {
	public ConsoleServerStatistics(RemoteUser remoteUser, Object caption) {
		super(remoteUser, caption);
	}
	public void execute() throws Exception {
		this.remoteUser.send(getServerStatisticsInfo());
	}
	public void updating() {
	}
/////////////////////////////// server ////////////////////////////////////////////////
	private static ServerMessage getServerStatisticsInfo() {
		// process runs on the server side and sends its answer back through the connection the
		// request arrived on.
		return new ServerMessage() {
			@Override
			public void process(Server server, ConnectionWithClient connection) throws Exception {
				StatisticsServer statistics = server.getStatistics();
				int online = statistics.getOnlineUsersCount();
				int login = statistics.getLoginUsersCount();
				int games = statistics.getGamesCount();
				connection.send(updateConsoleStatistics(online, login, games));
			}
		};
	}
/////////////////////////////// client /////////////////////////////////////////////
	private static ClientMessage updateConsoleStatistics(final int online, final int login, final int games){
		// The three counts are captured as final values and travel inside the reply, so the client
		// does not need to query again.
		return new ClientMessage() {
			public void process(RemoteUser remoteUser) throws Exception {
				// For example, 12 online, 5 logged in and 3 games give the text "Online = 12,
				// login = 5, games = 3".
				String data = "Online = " + online + ", login = " + login + ", games = " + games;
				ButtonChoice b = new ButtonChoice(remoteUser.mainWindow, data, remoteUser.mainWindow.getGlassPane(), ModalWindowHolder.EMPTY) {
					public Box setupButtons() {
						// Only the OK slot is filled; the other three button slots are null.
						return createButtons(aOK, null, null, null);
					}
					// Any button choice just hides the dialog; the boolean is ignored.
					public void sendMessage(boolean b) throws Exception {
						setVisible(false);
					}
				};
				b.setUsualLocation();
				b.setVisible(true);
			}
		};
	}
}
