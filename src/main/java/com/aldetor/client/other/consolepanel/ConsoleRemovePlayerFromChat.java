/*
 * Console action that blocks a chosen player from one or more chat kinds. execute reads the
 * purpose, ban length and player from the inherited panels, plus the chat-mode checkboxes. It then
 * sends the server a message built by removeFromChat. On the server that message finds the online
 * user by name and stores one ban record per chosen kind through the console's
 * removePlayerFromChatDB. It then confirms to the sender and sends the banned user a composed
 * explanation.
 */
package com.aldetor.client.other.consolepanel;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.Server;
import com.aldetor.server.User;
import com.aldetor.server.messages.ServerMessage;

import java.awt.Dimension;
import java.sql.Timestamp;
import java.util.Enumeration;

public class ConsoleRemovePlayerFromChat extends ConsoleRemoveObject {

	/**
	 * Bit flags: each is stored as a record's selected value and tested with a bitwise AND in
	 * ConsoleRemovePlayerFromChatDB, so each must stay a distinct power of two.
	 */
	public static final int ROOM = 1; //2^0 don`t change this
	public static final int TABLE = 2; //2^1 don`t change this
	public static final int PRIVATE = 4; //2^2 don`t change this

	public ConsoleRemovePlayerFromChat(RemoteUser remoteUser, Object caption) {
		super(remoteUser,caption);
	}

	@Override
	public void execute() throws Exception {
		String purpose = consolePurposePanel.getInputText();
		Timestamp ban = consoleBanPanel.getInputTime();
		String selectedPlayer = consoleSelectedPlayerPanel.getSelectedPlayer();
		// A true result from checkStaticFields means the inputs were rejected, so nothing is sent.
		if (checkStaticFields(purpose,ban,selectedPlayer)) return;
		boolean roomChat = ((ConsoleChatModePanel)dinamicPanel).isRoomChat();
		boolean tableChat = ((ConsoleChatModePanel)dinamicPanel).isTableChat();
		boolean privateChat = ((ConsoleChatModePanel)dinamicPanel).isPrivateChat();
		// At least one kind must be chosen, which also guarantees the text built on the server has
		// a trailing ", " to cut.
		if (roomChat==false&&tableChat==false&&privateChat==false) {
			showMessage(remoteUser,RS.getString("Type of chat is not selected"),true);
			return;
		}
		remoteUser.send(removeFromChat(purpose,selectedPlayer,ban,roomChat,tableChat,privateChat));
	}

	@Override
	public void setupDinamicPanel() {
		dinamicPanel = new ConsoleChatModePanel();
		dinamicPanel.setPreferredSize(new Dimension(131,80));
	}

	@Override
	public void updating() {
		consolePurposePanel.getTextArea().requestFocus();
	}

	private static ServerMessage removeFromChat(final String purpose,final String player,final Timestamp ban,final boolean room,final boolean table,final boolean privateChat) {
		return new ServerMessage() {
			@Override
			public void process(Server server,ConnectionWithClient connection) throws Exception {
				// Exact, case-sensitive name match against users online now; the first match is
				// handled and the search ends.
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
				// The console user who sent this message is recorded as judge on each record.
				long judgeId = connection.user.getId();
				// Each chosen kind gets its own record carrying a single flag, so each can expire
				// or be replaced separately.
				if (room) {
					ConsoleRemovePlayerFromChatDB.Bridge bridge = ConsoleRemovePlayerFromChatDB.Bridge.create(user.getId(),new Timestamp(System.currentTimeMillis()),ban,purpose,ROOM,judgeId);
					server.getConsole().removePlayerFromChatDB.insertData(bridge);
				}
				if (table) {
					ConsoleRemovePlayerFromChatDB.Bridge bridge = ConsoleRemovePlayerFromChatDB.Bridge.create(user.getId(),new Timestamp(System.currentTimeMillis()),ban,purpose,TABLE,judgeId);
					server.getConsole().removePlayerFromChatDB.insertData(bridge);
				}
				if (privateChat) {
					ConsoleRemovePlayerFromChatDB.Bridge bridge = ConsoleRemovePlayerFromChatDB.Bridge.create(user.getId(),new Timestamp(System.currentTimeMillis()),ban,purpose,PRIVATE,judgeId);
					server.getConsole().removePlayerFromChatDB.insertData(bridge);
				}
				connection.send(ConsoleOptionPanel.showMessage("Chat of player",player,"is blocked",true));
				String text = RS.getString("You can not")+" "+RS.getString("to send")+" "+RS.getString("and")+" "+RS.getString("to receive")+" ";
				if (room) text+=RS.getString("room_messages")+", ";
				if (table) text+=RS.getString("table_messages")+", ";
				if (privateChat) text+=RS.getString("group_messages")+" "+RS.getString("and")+" "+RS.getString("private_messages")+", ";
				// Drops the ", " left after the last listed chat kind.
				text = text.substring(0,text.length()-2)+". ";
				text+=RS.getString("You are blocking by Club Administration");
				// For this exact value no duration is written; any other value is shown as hours
				// and minutes.
				if (ban.getTime()==777600000000L) text+=". ";
				else {
					text+=" "+RS.getString("for time");
					// The ban is a length in milliseconds: 5400000 gives 90 minutes, shown as 1
					// hour and 30 minutes, while 7200000 gives 2 hours and no minute part.
					long banTime = ban.getTime()/60000;
					long hours = banTime/60;
					long minut = banTime%60;
					if (hours!=0) text+=" "+hours+" "+RS.getString("hours.");
					if (minut!=0) text+=" "+minut+" "+RS.getString("minut.");
					text+=" ";
				}
				text+=RS.getString("Purpose of ban:")+" "+purpose;
				user.send(ConsoleRemoveObject.showBanningMessage(text));
			}
		};
	}

}
