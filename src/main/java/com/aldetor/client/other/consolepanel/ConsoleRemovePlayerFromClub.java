/*
 * Console action that removes a player from the club, either as a plain disconnect or as a timed
 * ban. execute picks the mode from the panels and sends a server message built by removeFromClub.
 * The disconnect path looks the login up in gs_players, then finds the user by name, id or
 * connection. The ban path acts only on an online user accepted by canLocated. It writes a record
 * through removePlayerFromClubDB and shows the user a dialog that closes the client. Both paths
 * then drop the user from the three maps of the server's connection list and close the connection.
 */
package com.aldetor.client.other.consolepanel;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.ButtonChoice;
import com.aldetor.gui.common.ModalWindowHolder;
import com.aldetor.server.ActiveConnectionsList;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.Server;
import com.aldetor.server.User;
import com.aldetor.server.db.TableObjectBridge;
import com.aldetor.server.messages.ServerMessage;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Box;

public class ConsoleRemovePlayerFromClub extends ConsoleRemoveObject {

	public ConsoleRemovePlayerFromClub(RemoteUser remoteUser, Object caption) {
		super(remoteUser,caption);
	}

	@Override
	public void execute() throws Exception {
		String purpose = consolePurposePanel.getInputText();
		Timestamp ban = consoleBanPanel.getInputTime();
		String selectedPlayer = consoleSelectedPlayerPanel.getSelectedPlayer();
		// When isAllFieldsEmptyWithoutPlayer holds, the player is only disconnected (add false).
		// Otherwise a ban is sent, but only after checkStaticFields accepts the inputs.
		if (isAllFieldsEmptyWithoutPlayer(purpose,ban,selectedPlayer)) remoteUser.send(removeFromClub(purpose,selectedPlayer,ban,false));
		else if (!checkStaticFields(purpose,ban,selectedPlayer)) remoteUser.send(removeFromClub(purpose,selectedPlayer,ban,true));
	}

	@Override
	public void setupDinamicPanel() {}

	@Override
	public void updating() {
		consolePurposePanel.getTextArea().requestFocus();
	}

	private static ServerMessage removeFromClub(final String purpose,final String player,final Timestamp ban,final boolean add) {
		return new ServerMessage() {

			// Carries the login and id of a gs_players row from rowToClass to the lookup below.
			class LoginWithId {
				private String login;
				private long userId;
			}

			@Override
			public void process(Server server,ConnectionWithClient connection) throws Exception {
				if (add==false) {
					TableObjectBridge tob = new TableObjectBridge() {
						@Override
						public Object rowToClass(ResultSet pRs) throws SQLException {
							LoginWithId lwi = new LoginWithId();
							lwi.login = pRs.getString("login");
							lwi.userId = pRs.getLong("userid");
							return lwi;
						}
					};
					tob.setTable("gs_players");
					tob.setFields(new String[]{"login","userid"});
					// Both sides are compared in upper case so the login matches regardless of
					// case, and quotes are doubled to keep the literal whole.
					tob.setCustomWhere("w_upper(login) = '"+player.toUpperCase().replace("'","''")+"'");
					tob.disableIndexField();
					Vector found = new Vector(tob.get().values());
					if (found.isEmpty()) {
						connection.send(ConsoleOptionPanel.showMessage("Player",player,"is absent in the club",true));
						return;
					}
					// Only the first matching row is used.
					LoginWithId lwi = (LoginWithId)found.firstElement();
					// Lower-cased because the by-name map is keyed by lower-case login, as the
					// removal in processUserAtClub also assumes.
					String login = lwi.login.toLowerCase();
					long userId = lwi.userId;
					ActiveConnectionsList list = server.m_connections;
					ConnectionWithClient connectionWithClient = null;
					// Tries the name map, then the id map, then a scan of connections. The scan
					// runs even when the user is already found, because it is the only place the
					// connection to close is obtained.
					User user = (User)list.getUsersByName().get(login);
					if (user==null) user = (User)list.getUsersById().get(userId);
					for (Iterator iterator = list.getUsersByConnection().keySet().iterator(); iterator.hasNext();) {
						ConnectionWithClient nextConnection = (ConnectionWithClient)iterator.next();
						User nextUser = (User)list.getUsersByConnection().get(nextConnection);
						if (nextUser.getId()!=userId) continue;
						connectionWithClient = nextConnection;
						if (user==null) user = nextUser;
						break;
					}
					if (user!=null) user.send(blockingMessages());
					// All three maps are cleared by login and id even when no user object was
					// found.
					list.getUsersByName().remove(login);
					list.getUsersById().remove(Long.valueOf(userId));
					if (connectionWithClient!=null) {
						list.getUsersByConnection().remove(connectionWithClient);
						connectionWithClient.closeConnection(false,false);
					}
					return;
				}
				Enumeration enumeration = server.getOnlineUsersEnumeration();
				while (enumeration.hasMoreElements()) {
					User user = (User)enumeration.nextElement();
					if (user.getName().equals(player)) {
						processUserAtClub(server,connection,user);
						return;
					}
				}
				connection.send(ConsoleOptionPanel.showMessage("Player",player,"is absent in the club",true));
			}

			private void processUserAtClub(Server server,ConnectionWithClient connection,User user) throws Exception {
				// Processing continues only when canLocated returns true; otherwise nothing is
				// sent to the user or to the console.
				if (ConsoleRemovePlayerFromClubDB.canLocated(server,user.getId())) {
					String blockingText = RS.getString("You can not")+" "+RS.getString("to locate at club.")+" ";
					blockingText+=RS.getString("You are blocking by Club Administration");
					// Same duration text as the chat ban: this exact value gets no duration, and
					// any other value is split into hours and minutes from its millisecond length.
					if (ban.getTime()==777600000000L) blockingText+=". ";
					else {
						blockingText+=" "+RS.getString("for time");
						long banTime = ban.getTime()/60000;
						long hours = banTime/60;
						long minut = banTime%60;
						if (hours!=0) blockingText+=" "+hours+" "+RS.getString("hours.");
						if (minut!=0) blockingText+=" "+minut+" "+RS.getString("minut.");
						blockingText+=" ";
					}
					blockingText+=RS.getString("Purpose of ban:")+" "+purpose;
					// The dialog and the blocking flag are sent while the user's connection is
					// still open, before it is closed below.
					user.send(processRemovingFromClub(blockingText));
					user.send(blockingMessages());
					// The record stores the user's current location array, with the console user
					// as judge.
					ConsoleRemovePlayerFromClubDB.Bridge bridge = ConsoleRemovePlayerFromClubDB.Bridge.create(user.getId(),new Timestamp(System.currentTimeMillis()),ban,purpose,connection.user.getId(),user.getLocation().toArray());
					server.getConsole().removePlayerFromClubDB.insertData(bridge);
					ActiveConnectionsList list = server.m_connections;
					ConnectionWithClient connectionWithClient = user.connection;
					list.getUsersByName().remove(user.getName().toLowerCase());
					list.getUsersById().remove(Long.valueOf(user.getId()));
					if (connectionWithClient!=null) {
						list.getUsersByConnection().remove(connectionWithClient);
						connectionWithClient.closeConnection(false,false);
					}
					connection.send(ConsoleOptionPanel.showMessage("Player",player,"is blocked",true));
				}
			}

		};
	}

	private static ClientMessage processRemovingFromClub(final String text) {
		return new ClientMessage() {
			@Override
			public void process(RemoteUser remoteUser) throws Exception {
				// Modal dialog with only an OK button; confirming it disposes the dialog and
				// closes the whole client window.
				ButtonChoice b = new ButtonChoice(remoteUser.mainWindow,text,remoteUser.mainWindow.getGlassPane(),ModalWindowHolder.SELF) {
					@Override
					public Box setupButtons() {
						return createButtons(aOK,null,null,null);
					}
					@Override
					public void sendMessage(boolean b) throws Exception {
						this.dispose();
						this.setVisible(false);
						((RemoteUser)remoteUser).mainWindow.closeClient();
					}
				};
				b.setUsualLocation();
				b.setVisible(true);
			}
		};
	}

	/**
	 * Client-side message that makes the receiving client call setMessagesBlocking.
	 */
	public static ClientMessage blockingMessages() {
		return new ClientMessage() {
			@Override
			public void process(RemoteUser sender) throws Exception {
				sender.setMessagesBlocking();
			}
		};
	}

}
