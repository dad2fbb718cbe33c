/*
 * Keeps one read-only styled text pane per chat place and fills those panes from incoming
 * ServerChatMessage objects. Room panes live in roomMap under "hallId roomId" string keys, and
 * table, supervision and private panes live in otherMap under the TABLE, SUPERVISION and PRIVATE
 * integer keys. Each pane's scroll pane and line count sit in scrollPanes and messagesCount under
 * the same key. setPlayerLocation must run before any message shows, because receiveChatMessage
 * looks up the current room key and drops messages when there is none. It also tells the server
 * about the move and, via setTimer, clears room panes that were left for too long. The 4-argument
 * addChatLine applies the per-type and per-group filters, and the 3-argument addChatLine draws the
 * line, trims old lines, marks links and swaps the visible pane into the chat window.
 */
package com.aldetor.client.chat;

import com.Ostermiller.util.Browser;
import com.aldetor.client.SoundPlayer;
import com.aldetor.client.SysTrayBalloonMessage;
import com.aldetor.client.messages.ChatMessage;
import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.PlayerGroup;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.other.consolepanel.ConsoleRemovePlayerFromChatDB;
import com.aldetor.client.other.maintabs.GameTablePanel;
import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.BrownScrollPane;
import com.aldetor.gui.common.ButtonChoice;
import com.aldetor.gui.common.DTable;
import com.aldetor.gui.common.ModalWindowHolder;
import com.aldetor.gui.common.NotificationButton;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.GamesPlayersHallsRoomsStatistics;
import com.aldetor.server.Logger;
import com.aldetor.server.OfflineMessageSpooler;
import com.aldetor.server.Server;
import com.aldetor.server.db.TableObjectBridge;
import com.aldetor.server.messages.ServerChatMessage;
import com.aldetor.server.messages.ServerMessage;
import com.aldetor.server.messages.ShowTournamentInvitationButtonMessage;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.border.EmptyBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

/**
 * The frame itself is built hidden with a null layout. The working state shared by all panes lives
 * in its fields: fontSize and chatColor are applied when a pane is created or restyled, and
 * hallId/roomId hold the current place.
 */
public final class ClientChat extends JFrame {
	/**
	 * Measured in seconds: setTimer divides elapsed milliseconds by 1000 and clears a room pane
	 * once the user has been away from it for at least 600 s.
	 */
	private static final int TIMEOUT = 600;
	/**
	 * Milliseconds the 3-argument addChatLine sleeps while its temporary scroll-bar listener is
	 * attached. The calling thread blocks for this long on every line.
	 */
	public static final int SLEEPING = 100;
	/**
	 * Per-pane line budget: once a pane's count would pass 200, its first line is removed for each
	 * new message and the count stays at 200.
	 */
	private static final int MESSAGES_LIMIT = 200;
	/**
	 * Relative path, so the file lands in the working directory. It is deleted at construction and
	 * rewritten in full on each saved line.
	 */
	private static final String CHAT_FILE_NAME = "chat.txt";
	private static final Color LINK_COLOR = new Color(224,219, 255);
	private static final Color BELLBOY_COLOR = new Color(224,219,12);
	private static final Color TOURNAMENT_BELLBOY_COLOR = new Color(255,206,79);
	public static final Color FONT_MENU_COLOR = new Color(156,73,66);
	/**
	 * Read from the properties during class initialisation. It is the nick colour used when the
	 * sender belongs to no group and the dark palette is active.
	 */
	public static final Color DEFAULT_NICK_COLOR = PropertyUtils.getColorProperty("chat.name.font.color");
	/**
	 * These negative keys share the filters map with group ids stored by addFilterStatus. A
	 * missing entry counts as enabled, so every kind of message shows until a filter is switched
	 * off.
	 */
	private static final Long BELLBOY_FILTER = new Long(-12);
	private static final Long TABLE_FILTER = new Long(-13);
	private static final Long PRIVATE_FILTER = new Long(-14);
	private static final Long OTHERS_FILTER	= new Long(-15);
	private static final boolean TEST_MODE = false;
	private static final boolean CHAT_MODE = true;
	private static final boolean MODE = CHAT_MODE;
	/**
	 * Smile name to attribute set carrying its icon. It is filled by the static block at the end
	 * of the class, after hashSmiles has been loaded.
	 */
	public static final Hashtable hashSmileAtts;

	/**
	 * -1 means no table pane is active. Otherwise it holds the otherMap key (TABLE or SUPERVISION)
	 * whose pane the table panel shows.
	 */
	private int gameStatus = -1;
	private int fontSize = -1;
	/**
	 * Lets the sound and tab notification for sender-less private messages play only for the first
	 * such message. Nothing in this class sets it back to true.
	 */
	private boolean soundFlag = true;
	private final Container container;
	private final RemoteUser remoteUser;
	private final JTextArea mainArea;
	private final JPanel mainPanel;
	/**
	 * Entries have the form "roomKey millis" and record when the user left a room pane. setTimer
	 * adds and consumes them.
	 */
	private final Vector interrupt = new Vector();
	/**
	 * Holds the BrownScrollPane wrapping each pane, under the same key as roomMap/otherMap.
	 * addChatLine and changeTextPane fetch panes from here, so every pane key must have an entry.
	 */
	private final Map scrollPanes = new HashMap();
	/**
	 * Room panes keyed by "hallId roomId", for example "3 5". getKey matches these keys with the
	 * same rules as isNear.
	 */
	public final Map roomMap = new HashMap();
	public final Map otherMap = new HashMap();
	public final Map filters = new HashMap();
	/**
	 * Lines currently in each pane, keyed like scrollPanes. getNewTextPane resets the count to 0,
	 * and setTimer resets it when a room is cleared.
	 */
	public final Map messagesCount = new HashMap();
	public final Vector menues = new Vector();
	/**
	 * Input prefixes such as "/ann: " for incoming (history_in) and outgoing (history_out) private
	 * messages. A repeated entry is moved to the end, so the newest is last.
	 */
	private final Vector history_in = new Vector();
	private final Vector history_out = new Vector();
	private final Vector groupOutHistory = new Vector();
	/**
	 * Multi-recipient prefixes such as "///ann,bob: ", built by saveDifficultHistory. Duplicates
	 * are skipped rather than moved to the end.
	 */
	private final Vector difficultNickHistory = new Vector();
	private final JButton privateTabButton;
	private boolean chatWritingMode = false;
	/**
	 * Every line saved since start-up, timestamped and CRLF-terminated. The whole string is
	 * rewritten to chat.txt on each save.
	 */
	private String chatWritingString = "";
	/**
	 * -1/-1 until the first setPlayerLocation. 0/0 is the lobby, and hall -2 stands for the
	 * tournaments tab.
	 */
	private long hallId = -1;
	private long roomId = -1;
	private JTextPane networkTextPane;
	/**
	 * false selects the "chat.bg.color" palette with light text, and true selects
	 * "chat.bg.second.color" with black text and darker accent colours.
	 */
	private boolean chatColor = false;

	public ClientChat(RemoteUser remoteUser, int fontSize, JButton privateTabButton, boolean chatColor) {
		super("Chat Testing ... " + remoteUser.getNick());
	
		this.container = this.getContentPane();
		this.remoteUser = remoteUser;
		this.fontSize = fontSize;
		this.privateTabButton = privateTabButton;
		
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		container.setLayout(null);
		
		/* Main area */
		this.mainArea = new JTextArea();
		mainArea.setLayout(null);
		mainArea.setOpaque(true);
		mainArea.setBackground(Color.WHITE);
		mainArea.setForeground(Color.BLACK);
		mainArea.setSize(200,100000);
		mainArea.setLocation(0,0);
		JScrollPane paneArea = new JScrollPane(mainArea);
		paneArea.setSize(200,400);
		paneArea.setLocation(0,0);
		container.add(paneArea);

		/* Main panel */
		this.mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout());
		mainPanel.setOpaque(true);
		mainPanel.setBackground(Color.WHITE);
		mainPanel.setForeground(Color.BLACK);
		mainPanel.setSize(200,400);
		mainPanel.setLocation(200,0);
		container.add(mainPanel);
		// The private pane is built at once with input type 4, so otherMap always holds PRIVATE.
		// removeTableAndSupervisionPreferences relies on this when it counts map entries.
		otherMap.put(new Integer(PRIVATE), getNewTextPane(4, new Integer(PRIVATE)));
		
		// Starts a fresh chat.txt for this session.
		this.removeChatFile();
		
		this.setSize(409,425);
		this.setLocation(0,0);
	
		this.setVisible(false);
		
		this.chatColor = chatColor;
		// Runs after the private pane exists. getNewTextPane saw the field still at its default
		// false, so this call repaints that pane's background with the requested palette.
		this.setupChatColor(chatColor);
	}
	
	/**
	 * Has an empty body, so every logMessage call in this class does nothing.
	 */
	private final void logMessage(String msg) {
	}
	
	/**
	 * Creates a table pane (input type 2) the first time a status is seen and reuses it
	 * afterwards. The clear flag only decides whether that pane is shown in the Table panel and
	 * its tab activated; existing text is kept.
	 */
	public final void setGameStatus(int status, boolean clear) {
		this.gameStatus = status;
		
		if(otherMap.get(new Integer(status)) == null) {
			otherMap.put(new Integer(status), getNewTextPane(2, new Integer(status)));
			logMessage("Setup game status = " + gameStatus);
			logMessage("Passed\n");
		}
		
		if(clear) {
			changeTextPane("Table", new Integer(status));
			setupPanelActive("Table");
		}
	}
	
	/**
	 * Accepts "Room", "Private" or "Table"; any other value leaves window null and getStateOver
	 * throws a NullPointerException. "Table" also reveals its tab button. The window is activated
	 * only when getStateOver returns true.
	 */
	public final void setupPanelActive(String which) {
		ChatSubWindow window = null;
		if(which.equals("Room")) {
			window = remoteUser.mainWindow.chatWindow.allWindow;
		}
		if(which.equals("Private")) {
			window = remoteUser.mainWindow.chatWindow.privateWindow;
		}
		if(which.equals("Table")) {
			window = remoteUser.mainWindow.chatWindow.tableWindow;
			window.getTabButton().setVisible(true);
		}
		if(window.getStateOver()) {
			remoteUser.mainWindow.chatWindow.makePanelActive(window);
		}
	}
	
	/**
	 * Hides the table window unless getStateOver is true, and always hides its tab button.
	 */
	public final void updateInfoAboutTableWindow(ChatSubWindow tableWindow) {
		if(!tableWindow.getStateOver()) {
			tableWindow.setVisible(false);
		}
		tableWindow.getTabButton().setVisible(false);
	}
	
	/**
	 * Drops the pane, scroll pane and count for the status, then empties the table panel before
	 * deciding what to show next.
	 */
	public final void removeTableAndSupervisionPreferences(int status) {
		if(otherMap.containsKey(new Integer(status)))
			otherMap.remove(new Integer(status));
		
		if(scrollPanes.containsKey(new Integer(status)))
			scrollPanes.remove(new Integer(status));
		
		if(messagesCount.containsKey(new Integer(status)))
			messagesCount.remove(new Integer(status));

		remoteUser.mainWindow.chatWindow.tableWindow.chat.textPanePanel.removeAll();
		remoteUser.mainWindow.chatWindow.tableWindow.chat.textPanePanel.revalidate();
		remoteUser.mainWindow.chatWindow.tableWindow.chat.textPanePanel.repaint();
		// PRIVATE is always in otherMap, so a size of 1 means no table or supervision pane is left
		// and the view falls back to the room chat. A size of 2 means one remains, and its main
		// tab is activated; any other size leaves the view alone.
		switch(otherMap.size()) {
			case 1: {
				setupPanelActive("Room");
				updateInfoAboutTableWindow(remoteUser.mainWindow.chatWindow.tableWindow);
				break;
			}
			case 2: {
				for(Iterator i = otherMap.keySet().iterator(); i.hasNext();) {
					int key = ((Integer)i.next()).intValue();
					if(key == TABLE || key == SUPERVISION) {
						GameTablePanel panel = null;
						if(key == TABLE)
							panel = remoteUser.mainWindow.table;
						if(key == SUPERVISION)
							panel = remoteUser.mainWindow.supervision;
						
						remoteUser.mainWindow.tabs.makePanelActive(panel, true);
						return;
					}
				}
				break;
			}
		}
	}
	
	/**
	 * Returns a new two-element array of {hallId, roomId}, so callers cannot change the stored
	 * place through it.
	 */
	public final long[] getPlayerLocation() {
		long[] location = new long[2];
		location[0] = hallId;
		location[1] = roomId;
		return location;
	}

	/**
	 * Empties the find-users table right away and reloads it two seconds later. The reload runs on
	 * the Timer's own thread, not on the Swing event thread.
	 */
	private void refreshFindUsersTable() {
		FindSubWindow window = remoteUser.mainWindow.chatWindow.findWindow;
		MyDefaultTableModel model = window.getModel();
		model.setRowCount(0);
		model.clearAllLocations();
		window.getTable().validate();
		window.getTable().revalidate();
		window.getTable().repaint();
		
		final Timer timer = new Timer("RefreshFindUsersTable - timer");
		timer.schedule(new TimerTask() {
				public void run() {
					remoteUser.mainWindow.chatWindow.findWindow.refreshUserList();
				}
			}, 2000);
	}

	public final void setPlayerLocation(long hallId, long roomId) {
		// The active main tab overrides the arguments: the Lobby tab forces 0/0 and the
		// Tournaments tab forces hall -2, room 0.
		if(remoteUser.mainWindow.tabs.getActivePanel().getButton().getText().equals(RS.getString("Lobby"))) {
			roomId = 0;
			hallId = 0;
		}

		if(remoteUser.mainWindow.tabs.getActivePanel().getButton().getText().equals(RS.getString("Tournaments"))) {
			hallId = -2;
			roomId = 0;
		}
		
		logMessage("Trying to change room");
		
		// false only on the very first placement, while the place is still -1/-1. The server
		// message then also delivers the user's offline messages.
		boolean permission = this.hallId == -1 && this.roomId == -1 ? false : true;

		// Moving within the same place, as isNear defines it, changes nothing. For example, from
		// -2/0 to -2/9 returns here.
		boolean near = isNear(hallId, roomId);

		if(near) {
			return;
		}
		
		this.hallId = hallId;
		this.roomId = roomId;
		refreshFindUsersTable();

		logMessage("New hallId  = " + this.hallId);
		logMessage("New roomId = " + this.roomId);
		logMessage("Passed\n");
			
		String key = null;
		logMessage("Adding to map");
		
		// Reuses a pane whose key matches the new place. Otherwise it builds one under "hall
		// room", for example "3 5" for hall 3 room 5. A tournament pane found under "-2 0" is
		// shared by all hall -2 places.
		key = getKey(this.hallId, this.roomId);
		if(key == null) {
			key = this.hallId + " " + this.roomId;
			roomMap.put(key, getNewTextPane(1, key));
			logMessage("Passed\n");
		}	
		else logMessage("Failed\n");
	
		// Must run after the key is known. It may clear the pane being entered and starts idle
		// timers for the other rooms.
		setTimer(key);
			
		logMessage("Save to server");
		logMessage("Passed\n");
		try {
			// near is always false here because the true case returned above. Any exception from
			// sending is swallowed, and the pane switch below still happens.
			remoteUser.send(userInRoomMessage(this.hallId, this.roomId,
						permission, near));
		} catch (Exception e) {
		}	
		
		changeTextPane("Room", key);
	}
	
	public final void receiveChatMessage(ServerChatMessage message) {
		// Without a pane for the current place (for example before the first setPlayerLocation)
		// the whole switch is skipped and the message is dropped.
		final String key = getKey(hallId, roomId);
		
		if(key != null)
		
		switch(message.m_MsgType) {
			case ChatMessage.ROOM_MESSAGE: { // room
				logMessage("Receive room message\n");
				logMessage("Passed\n\n");
				addChatLine(message, (JTextPane)roomMap.get(key), key, true);
				if(chatWritingMode)
					saveToFileChatMessage(message.m_SenderName + message.m_MsgText);
				break;
			}
			case ChatMessage.TABLE_MESSAGE: { // table
				logMessage("Receive table message\n");
				logMessage("Passed\n\n");
				if(gameStatus != -1) {
					// The recipient id chooses the pane: 1 goes to TABLE and 2 to SUPERVISION. Any
					// other value leaves -1, finds no pane and returns before anything is shown.
					long typeOfUser = message.m_RecipientId;
					int newStatus = -1;
					if(typeOfUser == 1) {
						newStatus = TABLE;
					}
					if(typeOfUser == 2) {
						newStatus = SUPERVISION;
					}	
					JTextPane otherMapTextPane = (JTextPane)otherMap.get(new Integer(newStatus));
					if(otherMapTextPane == null)
						return;
					addChatLine(message, otherMapTextPane, new Integer(newStatus));
					// Table lines are also offered to the room pane, where the 4-argument
					// addChatLine shows them only while the table filter is on.
					addChatLine(message, (JTextPane)roomMap.get(key), key, true);
					if(chatWritingMode)
						saveToFileChatMessage(message.m_SenderName + message.m_MsgText);
				}
				break;
			}
			case ChatMessage.GROUP_MESSAGE: { // group
				logMessage("Receive group message\n");
				logMessage("Passed\n\n");
				playGroupMessage(message);
				addChatLine(message, (JTextPane)otherMap.get(new Integer(PRIVATE)), new Integer(PRIVATE));
				addChatLine(message, (JTextPane)roomMap.get(key), key, true);
				if(chatWritingMode)
					saveToFileChatMessage(message.m_SenderName + message.m_MsgText);
				break;
			}
			case ChatMessage.PRIVATE_MESSAGE: { // private
				logMessage("Receive private message\n");
				logMessage("Passed\n\n");
				playPrivateMessage(message);
				addChatLine(message, (JTextPane)otherMap.get(new Integer(PRIVATE)), new Integer(PRIVATE));
				addChatLine(message, (JTextPane)roomMap.get(key), key, true);
				if(chatWritingMode)
					saveToFileChatMessage(message.m_SenderName + message.m_MsgText);
				break;
			}
			case ChatMessage.BELLBOY_MESSAGE: { // bellboy
				logMessage("Receive bellboy message\n");
				logMessage("Passed\n\n");
				// The sender name is blanked before display and before the file copy, so only the
				// text is written.
				message.m_SenderName = "";
				// isBellBoyPermission is false in the lobby, and isLobby is true only there, so at
				// most one of these two adds a line.
				if(isBellBoyPermission(message))
					addChatLine(message, (JTextPane)roomMap.get(key), key, true);
				if(isLobby())
					addChatLine(message, (JTextPane)roomMap.get(key), key, true);
				if(chatWritingMode)
					saveToFileChatMessage(message.m_SenderName + message.m_MsgText);
				break;
			}
			case ChatMessage.CONSOLE_CHAT_MESSAGE: { // console
				logMessage("Receive console message\n");
				logMessage("Passed\n\n");
				// Console lines go either to whichever table and supervision panes exist or to the
				// room pane. The 3-argument addChatLine used here skips filters and history.
				if(message.consoleTable) {
					JTextPane otherMapTextPane = (JTextPane)otherMap.get(new Integer(TABLE));
					if(otherMapTextPane != null)
						addChatLine(message, otherMapTextPane, new Integer(TABLE));
					otherMapTextPane = (JTextPane)otherMap.get(new Integer(SUPERVISION));
					if(otherMapTextPane != null)
						addChatLine(message, otherMapTextPane, new Integer(SUPERVISION));
				} else {
					addChatLine(message, (JTextPane)roomMap.get(key), key);
				}
				break;
			}
			case ChatMessage.TOURNAMENT_BELLBOY_MESSAGE: { // tournament bellboy
				logMessage("Receive tournmanent bellboy message\n");
				logMessage("Passed\n\n");
				message.m_SenderName = "";
				addChatLine(message, (JTextPane)roomMap.get(key), key, true);
				if(chatWritingMode)
					saveToFileChatMessage(message.m_SenderName + message.m_MsgText);
				break;
			}	
		} // switch		
	}

	/**
	 * Builds a message whose process method runs on the server with the sending connection. It
	 * captures the new place and the first-placement flag; near is carried but not read by
	 * process.
	 */
	public static final ServerMessage userInRoomMessage(final long hallId,
														final long roomId,
														final boolean permission,
														final boolean near) throws Exception
	{
		return new ServerMessage() {
			public void process(Server server, ConnectionWithClient connection) throws Exception
			{
				PlayerLocationAtServer	playerLocationAtServer = new PlayerLocationAtServer(hallId, roomId);
			
				// Only on the first placement: each spooled offline message has its first
				// space-delimited word as sender and the rest as text. It is resent as a type 4
				// message with sender id -1 and sender name "nick [dd-MM-yyyy HH:mm]->: ".
				if(!permission)
				{
					Vector offlineMessages = server.getOfflineMessageSpooler().getUserOfflineMessagesAfterLogin(connection.user.getId());
					if(offlineMessages != null)
					for(int i = 0; i < offlineMessages.size(); i++)
					{
						OfflineMessageSpooler.OfflineMessage offlineMessage = (OfflineMessageSpooler.OfflineMessage)offlineMessages.get(i);
						String from = getFirstStringAtString(offlineMessage.getMessage());
						String timer = new SimpleDateFormat("[dd-MM-yyyy HH:mm]").format(new Date(offlineMessage.getDateSent()));
						
						String msgWho = from + " " + timer + "->: ";
						String msgText = getStringAtString(offlineMessage.getMessage());
						ServerChatMessage to_private = new ServerChatMessage(msgText, -1, -1, 4);
						to_private.m_SenderName = msgWho;
						// If the chat-ban check for type 4 fails, the user gets
						// ChatMessage.showMessage(4, false) instead of the message text.
						if(ConsoleRemovePlayerFromChatDB.canUsingChat(server, connection.user.getId(), 4L))
							server.sendTo(connection.user.getId(), to_private);
						else
							server.sendTo(connection.user.getId(), ChatMessage.showMessage(4, false));
					}
				}
							
				PlayerLocationAtServer plas = connection.user.getLocation();

				GamesPlayersHallsRoomsStatistics gamesPlayersHallsRoomsStatistics = server.getGamesPlayersHallsRoomsStatistics();

				// Moves the user's count in the statistics from the old location to the new one
				// before the stored location is replaced.
				gamesPlayersHallsRoomsStatistics.increasePlayersCount((int)playerLocationAtServer.getHallId(), (int)playerLocationAtServer.getRoomId());
				gamesPlayersHallsRoomsStatistics.decreasePlayersCount((int)plas.getHallId(), (int)plas.getRoomId());

				System.err.println("Removing user on surfing " + connection.user + "from Hall " + plas.getHallId() + "Room Id " + plas.getRoomId() + "");
				System.err.println("Adding user on surfing " + connection.user + "to Hall " + playerLocationAtServer.getHallId() + "Room Id " + playerLocationAtServer.getRoomId() + "");

				connection.user.setLocation(playerLocationAtServer);
				
				// Hall -1 asks the database function fn_turnir_get_registration_status for this
				// user and roomId. A true result sends a ShowTournamentInvitationButtonMessage.
				if(hallId == -1) 
				{
					TableObjectBridge tob = new TableObjectBridge() {
						public Object rowToClass(ResultSet pRs) throws SQLException 
						{
							return new Boolean(pRs.getBoolean("fn_turnir_get_registration_status"));
						}
					};
					tob.setTable("fn_turnir_get_registration_status(" + connection.user.getId() + ", " + roomId + ")");
					tob.disableIndexField();	
					boolean isNeedToShowButton = ((Boolean)tob.getOne()).booleanValue();			

					if(isNeedToShowButton)
						connection.user.send(new ShowTournamentInvitationButtonMessage(isNeedToShowButton, 0));
				}

			}
		};
	}

	private void addSpecialConsoleMessage(ServerChatMessage message) {
		if(message == null) return;
		if(message.m_MsgText == null) return;
		if(message.m_MsgText.trim().length() == 0)
			return;
		String text = message.m_MsgText.trim();

		ButtonChoice b = new ButtonChoice(remoteUser.mainWindow,
				text,
				remoteUser.mainWindow.getGlassPane(), ModalWindowHolder.EMPTY) {
			public Box setupButtons() {
				return createButtons(aOK, null, null, null);
			}

			public void sendMessage(boolean c) throws Exception {
				setVisible(false);
			}
		};
		b.setUsualLocation();
		b.setModal(true);
		b.setVisible(true);
	}

	private static final ClientMessage sendUserMovesToOutHallMessage(final String userName, final String action, final String place)
	{
		return new ClientMessage() {
			public void process(RemoteUser remoteUser) throws Exception {
				String	msgText = userName + " " + RS.getString(action) + " " + RS.getString(place) + "\n";
				long senderId = -1;
				long recipientId = -1;
				int msgType = 5;			
				final ServerChatMessage message = new ServerChatMessage(msgText, senderId, recipientId, msgType);
				message.userIdInBellBoyMessage = null;
				message.additionalMessage = true;
				message.process(remoteUser);
			}
		};
	}
	
	private void removeChatFile() {
		// Deletes chat.txt in the working directory. Any failure is ignored.
		try { new File(CHAT_FILE_NAME).delete(); }
		catch(Exception e) { ; }
	}

	public final boolean getChatWritingMode() {
		return this.chatWritingMode;
	}
	
	/**
	 * While on, each line received through receiveChatMessage (except console lines) is appended
	 * to chat.txt.
	 */
	public final void changeChatWritingMode() {
		this.chatWritingMode = !this.chatWritingMode;
	}
	
	/**
	 * Appends the line to chatWritingString first, then deletes and rewrites the whole file as
	 * UTF-8. If the write fails, the line stays in the string and is written by the next
	 * successful save.
	 */
	private final synchronized void saveToFileChatMessage(String message) {
		PrintWriter writer = null;
		try {
			this.chatWritingString += new SimpleDateFormat("[dd-MM-yyyy HH:mm] ").format(new Date()) + message.trim() + "\r\n";
			removeChatFile();
			writer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(CHAT_FILE_NAME), "utf8"));
			writer.write(this.chatWritingString);
		} catch(Exception e) {
			e.printStackTrace();
			return;
		} finally {
			if(writer != null) {
				writer.flush();
				writer.close();
			}
		}
	}

	public final int getGameStatus() {
		return this.gameStatus;
	}
	
	/**
	 * Splits each room key at its space into hall and room, and returns the first match in map
	 * order, or null.
	 */
	private String getKey(long h1, long r1) {
		Vector keys = new Vector(roomMap.size());
		keys.addAll(roomMap.keySet());
		for(int i = 0; i < keys.size(); i++) {
			String key = (String)keys.get(i);
			StringTokenizer st = new StringTokenizer(key, " ");
			Vector v = new Vector();
			while(st.hasMoreTokens()) v.add(st.nextToken());
			long h2 = Long.parseLong((String)v.get(0));
			long r2 = Long.parseLong((String)v.get(1));
			// Matching rules, the same as isNear: 0/0 matches only 0/0, ordinary halls need the
			// same hall and room, hall -1 needs the same room, and hall -2 matches any room. For
			// example, (0,5) matches nothing and returns null.
			if(h1 == 0 && h2 == 0 && r1 == 0 && r2 == 0)
				return key;
			if(h1 != 0 && h2 != 0 && h1 != -2 && h2 != -2 && h1 != -1 && h2 != -1 && h1 == h2 && r1 == r2) 
				return key;
			if(h1 == -1 && h2 == -1 && r1 == r2)
				return key;
			if(h1 == -2 && h2 == -2)
				return key;

		}
		
		return null;
	}
			
	/**
	 * Keeps one "key millis" entry in interrupt for each room the user is not in. Entering a room
	 * consumes its entry.
	 */
	private final void setTimer(String newKey) {
		Vector keys = new Vector(roomMap.size());
		keys.addAll(roomMap.keySet());
		for(int i = 0; i < keys.size(); i++) {
			String key = (String)keys.get(i);
						
			// For the room being entered, the elapsed time decides what happens. For example,
			// after 700 s away 700 >= 600, so the count is reset and the pane is emptied; after
			// 300 s the text is kept. Either way the entry is removed.
			if(key.equals(newKey)) {
				for(int j = 0; j < interrupt.size(); j++) {
					String interrupted = (String)interrupt.get(j);
					if(interrupted.startsWith(key)) {
						long lastTimer = getLongAtString(interrupted);
						long currentTimer = System.currentTimeMillis();
						long timeout = (currentTimer - lastTimer)/(1000);
						if(timeout >= TIMEOUT) {
							logMessage("Clear chat at " + key + "\n");
							logMessage("Passed\n\n");
							if(messagesCount.containsKey(key))
								messagesCount.remove(key);
							messagesCount.put(key, new Integer(0));
							clearChatWindow((JTextPane)roomMap.get(key));
						}
						else {
							logMessage("Remove timer " + key + "\n");
							logMessage("Passed\n\n");
						}
						interrupt.remove(interrupted);						
						break;
					}
				}
			}
			else {
				// For every other room an entry is added only if none exists. The stamp therefore
				// records the first call after the user left and is not renewed.
				boolean repeat = false;
				for(int j = 0; j < interrupt.size(); j++) {				
					String interrupted = (String)interrupt.get(j);
					if(interrupted.startsWith(key)) {
						repeat = true;
					}
				}
				if(!repeat) {
					logMessage("Setup timer " + key + "\n");
					logMessage("Passed\n\n");
					interrupt.add(key + " " + System.currentTimeMillis());
				}
			}
		}
	}

	// type selects the input field: 1 - room, 2 - table, 4 - private
	private final JTextPane getNewTextPane(final int type, final Object key) {
		// The new pane is read-only, with a 3-pixel inset and a popup menu from PopupMenuListener.
		// Its BrownScrollPane is registered under key and its line count reset to 0. The caller
		// must still put the pane into roomMap or otherMap.
		final JTextPane textPane = new JTextPane();
		// The background follows chatColor as it is at creation time. updateChatPanels recolours
		// existing panes later.
		textPane.setBackground(PropertyUtils.getColorProperty(chatColor ? "chat.bg.second.color" : "chat.bg.color"));
		textPane.setBorder(new EmptyBorder(3,3,3,3));
		textPane.setFont(new Font("tahoma", Font.PLAIN, 11));
		textPane.setEditable(false);
		textPane.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				// Any property change moves the caret to the end of the document, which keeps the
				// newest line in view.
				textPane.setCaretPosition(textPane.getStyledDocument().getLength());
			}
		});
		textPane.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// Ctrl+Insert copies the selection, in addition to the menu's copy entry.
				if(e.getKeyCode() == KeyEvent.VK_INSERT && e.isControlDown())
					textPane.copy();
			}
		});

		CommonMenu menu = new CommonMenu();
		final PopupMenuListener popupMenuListener = new PopupMenuListener(remoteUser, this, menu, textPane, key);

		menu.add(popupMenuListener.getQueryMenu());
		menu.add(popupMenuListener.getSelectMenu());
		menu.add(popupMenuListener.getCopyMenu());
		menu.add(popupMenuListener.getLocatedMenu());
		menu.add(popupMenuListener.getPlayedMenu());
		menu.add(popupMenuListener.getSupervisedMenu());
		menu.addSeparator();
		menu.add(popupMenuListener.getInformationAboutPlayerMenu());
		menu.add(popupMenuListener.getSendMessageMenu());
		menu.addSeparator();
		menu.add(popupMenuListener.getSizeMenu());
		menu.add(popupMenuListener.getClearChatMenu(key));
		menu.add(popupMenuListener.getSaveToFileMenu());
		menu.add(popupMenuListener.getGroupAddMenu());
		menu.add(popupMenuListener.getGroupRemoveMenu());
		menu.add(popupMenuListener.getIgnoreMenu());
		menu.add(popupMenuListener.getCopyNickMenu());
		menu.add(popupMenuListener.getAddingUserToPrivateRoom());
		menu.add(popupMenuListener.getRemovingUserFromPrivateRoom());
		textPane.addMouseListener(popupMenuListener);		
		textPane.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				JTextArea textField = null;
				// The popup listener is told which input field belongs to this pane's type.
				// Right-button events stop after that so the popup can handle them. Only types 1,
				// 2 and 4 are passed by the callers shown.
				boolean rightButton = e instanceof RightButtonMouseEvent;
				switch(type) {
					case 1:
						textField = remoteUser.mainWindow.chatWindow.allWindow.chat.textField;
						break;
					case 2:
						textField = remoteUser.mainWindow.chatWindow.tableWindow.chat.textField;
						break;
					case 4:
						textField = remoteUser.mainWindow.chatWindow.privateWindow.chat.textField;
						break;
					default:
						break;
				}
				popupMenuListener.setTextArea(textField);									
				if(rightButton)
					return;
				
				/* Left button released */
				if(((e.getModifiers() & MouseEvent.BUTTON1_MASK) != 0)) {
					boolean toBrowser = false;
					
					for(Iterator iterator = remoteUser.getPlayersAtChat().iterator();
						iterator.hasNext();) {
						String userName = (String)iterator.next();
						
						for(int i = 0; i < 3; i++) {
							String text = prepareClickedWord(textPane.getDocument(), textPane.getCaretPosition(), i == 2 ? " " : ":");							

							if(text != null) {
								String privateLogin = null;

								// A click counts as a nick when the word is the nick, "nick ->",
								// "-> nick" or begins with "nick ".
								if(text.equals(userName)) privateLogin = userName;
								if(text.equals(userName + " ->")) privateLogin = userName;
								if(text.equals("-> " + userName)) privateLogin = userName;
								if(text.startsWith(userName + " ")) privateLogin = userName;
								
								String selectedText = textField.getText().trim();

								// A plain click on a nick into an empty input field writes the
								// private prefix "/nick: " and focuses the field.
								if(i == 0 && privateLogin != null) {									
									if(selectedText.length() == 0 && !e.isControlDown()) {
										textField.setText("/" + privateLogin + ": "); textField.setCaretPosition(textField.getText().length()); textField.requestFocus(true); break;
									}
																						
									// A Ctrl-click toggles the nick in a multi-recipient prefix
									// and keeps the text after the first ':'. For example, with
									// the field at "///ann,bob: hi", Ctrl-clicking bob gives
									// "///ann:  hi"; removing the last nick empties the field.
									if((selectedText.length() == 0 || (selectedText.startsWith("///") && selectedText.indexOf(":") != -1)) && e.isControlDown()) {
										String login = privateLogin;
										if(selectedText.length() == 0) {
											textField.setText("///" + login + ": "); textField.setCaretPosition(textField.getText().length()); textField.requestFocus(true); break;
										}

										Vector v = new Vector();
										String firstString = getFirstStringAtString(selectedText, ":");
										String secondString = getStringAtString(selectedText, ":");
										StringTokenizer st = new StringTokenizer(firstString,"/:, ");
										while(st.hasMoreTokens())
											v.add(st.nextToken());	

										if(v.contains(login)) v.remove(login);
										else v.add(login);

										if(v.size() == 0) {
											textField.setText(""); textField.setCaretPosition(textField.getText().length()); textField.requestFocus(true); break;
										}

										String data = "///";
										for(int j = 0; j < v.size(); j++)
											data += (String)v.get(j) + ",";
										data = data.substring(0, data.length() - 1);
										data += ": ";
										if(secondString != null) data += secondString;
										textField.setText(data); textField.setCaretPosition(textField.getText().length()); textField.requestFocus(true); break;
									}
								}

								// A click on a group marker "-->> (Name)" with no selection writes
								// the group prefix "//Name: ".
								if(i == 1 && isGroupLogin(text) != null) {
									if(textPane.getSelectedText() == null || textPane.getSelectedText().length() == 0) {
										textField.setText("//" + isGroupLogin(text) + ": "); textField.setCaretPosition(textField.getText().length()); textField.requestFocus(true); break;
									}
								}

								// A click on a word accepted by isInternetAdress opens it in the
								// browser. toBrowser limits this to one launch per release, even
								// though the word is checked once for each nick.
								if(i == 2 && isInternetAdress(text) != null) {
									if(textPane.getSelectedText() == null || textPane.getSelectedText().length() == 0) {
										if(!toBrowser) {
											toBrowser = !toBrowser;
											Logger.log(8, "To browser : '" + isInternetAdress(text) + "'");
											try { Browser.displayURL(isInternetAdress(text)); }
											catch(Exception exception) { exception.printStackTrace(); }
											break;
										}											
									}
								}

								// break leaves only the pass loop, so the outer loop continues
								// with the next nick.
								e.consume();
							}  // text != null
						} // for
					}	// for
				}	// left button
			} // mouseReleased
		});		
			
		BrownScrollPane scrollPane = new BrownScrollPane(textPane);
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
		scrollPanes.put(key, scrollPane);

		if(messagesCount.containsKey(key))
			messagesCount.remove(key);
		messagesCount.put(key, new Integer(0));
		return textPane;
	}
	
	public final String prepareClickedWord(Document doc, int pos, String separator) {
		// Returns the token of the whole document that covers pos, with tab, newline, CR and the
		// separator as delimiters; delimiters come back as tokens too. For example, in "ann: hi"
		// with ":" at pos 3 it returns "ann". pos 0 and the document end give null.
		if(pos == 0 || pos == doc.getLength())
			return null;
			
		String text = null;
		try {text = doc.getText(0, doc.getLength());} 
		catch(BadLocationException e) {;}
		if(text == null)
			return null;	
			
		StringTokenizer st = new StringTokenizer(text, separator + "\t\n\r", true);
		Vector v = new Vector();
		while(st.hasMoreTokens())
			v.add(st.nextToken());	

		int lengthsOfWords = 0;
		for(int i = 0; i < v.size(); i++) {
			lengthsOfWords += ((String)v.get(i)).length();
			if(lengthsOfWords >= pos)
				return (String)v.get(i);	
		}		
		return null;
	}
	
	/**
	 * Returns the group name when the text is exactly "-->> (" + name + ")" for some group, and
	 * null otherwise.
	 */
	private final String isGroupLogin(String text) {
		if(text == null) return null;
		for(Iterator iterator = ((RemoteUser)remoteUser).groups.values().iterator();
			iterator.hasNext();) {
			PlayerGroup group = (PlayerGroup)iterator.next();
			if(group == null) continue;
			String login = group.Name;
			if(text.equals("-->> (" + login + ")"))
				return login;
		}
		
		return null;
	}

	/**
	 * where must be "Room", "Table" or "Private", since any other value leaves panel null. The
	 * panel's content is replaced by the scroll pane stored under key.
	 */
	private final void changeTextPane(String where, Object key) {
		if(key == null)
			return;
		
		BrownScrollPane scrollPane = (BrownScrollPane)scrollPanes.get(key);

		JPanel panel = null;
		if(where.equals("Room")) {
			panel = remoteUser.mainWindow.chatWindow.allWindow.chat.textPanePanel;
		}
		if(where.equals("Table")) {
			panel = remoteUser.mainWindow.chatWindow.tableWindow.chat.textPanePanel;
		}
		if(where.equals("Private")) {
			panel = remoteUser.mainWindow.chatWindow.privateWindow.chat.textPanePanel;
		}

		logMessage("New area = " + where + "\n");
		logMessage("Passed\n\n");
		
		panel.removeAll();
		panel.add(scrollPane, BorderLayout.CENTER);
		panel.revalidate();		
		panel.repaint();
	}

	public final void clearChatWindow(JTextPane textPane) {
		try {
			textPane.getStyledDocument().remove(0, textPane.getStyledDocument().getLength());
		} catch(BadLocationException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the size and restyles every room pane and every entry of otherMap.
	 */
	public final void changeFontSize(int size) {
		fontSize = size;
			
		for(Iterator i = roomMap.values().iterator(); i.hasNext();)
			changeFontSize((JTextPane)i.next());
		for(Iterator i = otherMap.values().iterator(); i.hasNext();)
			changeFontSize((JTextPane)i.next());		
	}
	
	/**
	 * Sets the pane's base font, then applies the size to all existing text. The merge flag false
	 * keeps other attributes such as colours and icons.
	 */
	public final void changeFontSize(JTextPane textPane) {
		textPane.setFont(textPane.getFont().deriveFont((float)fontSize));
		textPane.revalidate();
		StyledDocument document = textPane.getStyledDocument();
		StyleContext styles = new StyleContext();  
		Style style = styles.getStyle(StyleContext.DEFAULT_STYLE);
		StyleConstants.setFontSize(style,fontSize);
		document.setCharacterAttributes(0,document.getLength(), style, false);
	}
	
	private final void addChatLine(ServerChatMessage message, JTextPane textPane, Object key,
							   boolean status) {
		// Sender-side history is recorded before any filter, so a hidden message still updates the
		// private, group and multi-recipient histories.
		if(!message.additionalMessage && !message.isDoubleMessage)
			saveHistory(message);
		
		if(message.isDoubleMessage)
			saveDifficultHistory(message);
		
		// Every call in this class passes true, so this throw never happens from here.
		if(!status)
			throw new NullPointerException();
/** FILTER ***************************************************************************************************************/
		Boolean bellBoyFilter	= (Boolean)filters.get(BELLBOY_FILTER);
		Boolean tableFilter	= (Boolean)filters.get(TABLE_FILTER);
		Boolean privateFilter	= (Boolean)filters.get(PRIVATE_FILTER);
		Boolean othersFilter	= (Boolean)filters.get(OTHERS_FILTER);
			
		// bellboy
		if(message.m_MsgType == 5) {
			// Bellboy lines (type 5) go to the given pane and, unless additionalMessage is set,
			// are copied to whichever table and supervision panes exist.
			boolean filter = bellBoyFilter == null || bellBoyFilter.booleanValue() ? true : false;
			if(filter) {
				addChatLine(message, textPane, key);
				if(!message.additionalMessage)
					for(Iterator i = otherMap.keySet().iterator(); i.hasNext();) {
						int tableKey = ((Integer)i.next()).intValue();
						JTextPane tableTextPane = (JTextPane)otherMap.get(new Integer(tableKey));
						if(tableKey == TABLE || tableKey == SUPERVISION) {					
							addChatLine(message, tableTextPane, new Integer(tableKey));
						}
					}		
		
			}
			logMessage("Bellboy filter " + (filter ? "ON" : "OFF") + "\n");
			logMessage("Passed\n\n");
			return;
		}

		// table
		if(message.m_MsgType == 2) {
			boolean filter = tableFilter == null || tableFilter.booleanValue() ? true : false;
			if(filter)
				addChatLine(message, textPane, key);
			logMessage("Table filter " + (filter ? "ON" : "OFF") + "\n");
			logMessage("Passed\n\n");
			return;
		}
	
		// private
		if(message.m_MsgType == 4) {
			// Private lines (type 4) are also copied to table and supervision panes when the
			// private filter is on.
			boolean filter = privateFilter == null || privateFilter.booleanValue() ? true : false;
			if(filter) {
				addChatLine(message, textPane, key);
				for(Iterator i = otherMap.keySet().iterator(); i.hasNext();) {
					int tableKey = ((Integer)i.next()).intValue();
					JTextPane tableTextPane = (JTextPane)otherMap.get(new Integer(tableKey));
					if(tableKey == TABLE || tableKey == SUPERVISION) {	
						addChatLine(message, tableTextPane, new Integer(tableKey));
					}
				}	
			}
			logMessage("Private filter " + (filter ? "ON" : "OFF") + "\n");
			logMessage("Passed\n\n");

			return;
		}
				
		// only room and group messages go further
		if(message.m_MsgType != 1 && message.m_MsgType != 3)
			return;
	
		// The user's own room and group lines bypass every filter.
		if(remoteUser.getId() == message.m_SenderId) {
			addChatLine(message, textPane, key);
			if(message.m_MsgType == 3)
				for(Iterator i = otherMap.keySet().iterator(); i.hasNext();) {
					int tableKey = ((Integer)i.next()).intValue();
					JTextPane tableTextPane = (JTextPane)otherMap.get(new Integer(tableKey));
					if(tableKey == TABLE || tableKey == SUPERVISION) {	
						addChatLine(message, tableTextPane, new Integer(tableKey));
					}
				}					
			logMessage("This is my message\n");
			logMessage("Passed\n\n");
			return;
		}

		// Senders in no group follow the others filter. Senders in a group follow that group's
		// entry in filters, stored by addFilterStatus under the group id.
		if(getGroupId(message.m_SenderId) == -1) {
			logMessage("There is no user at groups\n");
			boolean filter = othersFilter == null || othersFilter.booleanValue() ? true : false;
			if(filter) {
				addChatLine(message, textPane, key);				
				if(message.m_MsgType == 3)
					for(Iterator i = otherMap.keySet().iterator(); i.hasNext();) {
						int tableKey = ((Integer)i.next()).intValue();
						JTextPane tableTextPane = (JTextPane)otherMap.get(new Integer(tableKey));
						if(tableKey == TABLE || tableKey == SUPERVISION) {
							addChatLine(message, tableTextPane, new Integer(tableKey));
						}
					}		
					
			}
			logMessage("Others filter " + (filter ? "ON" : "OFF") + "\n");
			logMessage("Passed\n\n");
			return;
		}

		logMessage("There is user at groups\n");
		Boolean value = (Boolean)filters.get(new Long(getGroupId(message.m_SenderId)));
		if(value != null && value.booleanValue() == false)
			logMessage("Group filter OFF\n");
		else {		
			addChatLine(message, textPane, key);		
			if(message.m_MsgType == 3)
				for(Iterator i = otherMap.keySet().iterator(); i.hasNext();) {
					int tableKey = ((Integer)i.next()).intValue();
					JTextPane tableTextPane = (JTextPane)otherMap.get(new Integer(tableKey));
					if(tableKey == TABLE || tableKey == SUPERVISION) {
						addChatLine(message, tableTextPane, new Integer(tableKey));
					}
				}									
			logMessage("Group filter ON\n");
		}
		logMessage("Passed\n\n");
	}
	
	/**
	 * Draws one message into the pane. It is synchronized so concurrent calls do not interleave
	 * their inserts, trimming or count updates.
	 */
	private final synchronized void addChatLine(ServerChatMessage message, JTextPane textPane, Object key) {
		boolean room			= message.m_MsgType == 1;
		boolean table			= message.m_MsgType == 2;
		boolean private_group	= message.m_MsgType == 4
								|| message.m_MsgType == 3;
		boolean anyBellboy		= message.m_MsgType == 5
								|| message.m_MsgType == 8;
		boolean console 		= message.m_MsgType == 7;
		// A private line with sender id -1 that is not an additional message has no id to colour
		// by. Its colour comes from the first word of the sender name instead, as with spooled
		// offline messages.
		boolean passivedPrivateMessage
								= message.m_MsgType == 4
								&& message.m_SenderId == -1
								&& !message.additionalMessage;
				
		// The scroll pane must already be registered under key by getNewTextPane. The temporary
		// listener keeps the bar at its maximum while this line is added.
		final JScrollBar scrollBar = ((BrownScrollPane)scrollPanes.get(key)).getVerticalScrollBar();
		AdjustmentListener listener = new AdjustmentListener() {
			public void adjustmentValueChanged(AdjustmentEvent e) {
				scrollBar.setValue(scrollBar.getMaximum());
			}
		};
			
		StyledDocument document = textPane.getStyledDocument();
		StyleContext styles = new StyleContext();  
		Style style = styles.getStyle(StyleContext.DEFAULT_STYLE);
		// Table lines are bold and private or group lines italic. The sender colour comes from the
		// first player group containing the sender.
		StyleConstants.setBold(style, table);
		StyleConstants.setItalic(style, private_group);
		StyleConstants.setUnderline(style, false);
		StyleConstants.setFontSize(style, fontSize);
		Color c1 = getColor(getFirstStringAtString(message.m_SenderName));
		Color c2 = getColor(message.m_SenderId);
		StyleConstants.setForeground(style, passivedPrivateMessage ? c1 : c2);
				
		scrollBar.addAdjustmentListener(listener);
		
		try {
			int count = 0;
			// A key without a count starts at 0 without counting this line; otherwise the count
			// grows by one. For example, a stored 200 becomes 201, which is over the limit: text
			// up to the first newline is removed and the count stays 200.
			if(messagesCount.get(key)  == null) {
				messagesCount.put(key, new Integer(0));
			} else {
				count = ((Integer)messagesCount.get(key)).intValue() + 1;
			}
			if(count > MESSAGES_LIMIT) {
				String text = null;
				try { text = document.getText(0, document.getLength()); }
				catch(BadLocationException e1) { ; }
				int deletedPosition = text.indexOf("\n") + 1;
				document.remove(0, deletedPosition);
				if(messagesCount.containsKey(key))
					messagesCount.remove(key);
				messagesCount.put(key, new Integer(MESSAGES_LIMIT));
			} else {
				if(messagesCount.containsKey(key))
					messagesCount.remove(key);
				messagesCount.put(key, new Integer(count));
			}
			// Non-console lines start with the sender name in the sender colour. The text colour
			// then switches to the palette's base or bellboy colour. Console lines have no name
			// and are red and bold.
			if(!console) {
				document.insertString(document.getLength(), message.m_SenderName, style);
			
				Color color = (chatColor) ? Color.BLACK : Color.WHITE;
				if(message.m_MsgType == 5) {
					color = (chatColor) ? new Color(125, 28, 0) : BELLBOY_COLOR;
				}
				if(message.m_MsgType == 8) {
					color = (chatColor) ? new Color(125, 28, 0) : TOURNAMENT_BELLBOY_COLOR;
				}
				StyleConstants.setForeground(style, color);
			} else {
				StyleConstants.setForeground(style, Color.RED);
				StyleConstants.setBold(style, true);
			}
			// Additional messages are drawn upright in the bellboy colour, whatever their type.
			if(message.additionalMessage) {
				StyleConstants.setItalic(style, false);
				StyleConstants.setForeground(style, (chatColor) ? new Color(125, 28, 0) : BELLBOY_COLOR);
			}
					
			// Each "::name::" in the text becomes a single space carrying the icon from
			// hashSmileAtts, followed by a plain space. For example, "hi ::smile:: you" is
			// inserted as "hi ", an icon, " " and " you".
			Matcher matcher = Pattern.compile(SMILE_SEPARATOR+"(\\w*?)"+SMILE_SEPARATOR).matcher(message.m_MsgText);
			int lastMatch = 0;
			while(matcher.find()) {
				document.insertString(document.getLength(), message.m_MsgText.substring(lastMatch, matcher.start()), style);
				document.insertString(document.getLength(), " ", (AttributeSet)hashSmileAtts.get(matcher.group(1)));
				document.insertString(document.getLength(), " ", style);
				lastMatch = matcher.end();
			}
	
			document.insertString(document.getLength(), message.m_MsgText.substring(lastMatch), style);
		} catch(BadLocationException e1) {
			e1.printStackTrace();
		}
		
		// Link styling runs after the text is in the document, because it searches the document
		// for each link word.
		defineInternetAddress(message.m_MsgText, textPane);
		
		// Sleeps on the calling thread while the scroll listener is still attached, and removes
		// the listener afterwards.
		try { Thread.sleep(SLEEPING); } 
		catch(InterruptedException e1) { ; }
		
		scrollBar.removeAdjustmentListener(listener);
		
		// Shows the pane that matches the type. Table lines always show the pane for the current
		// gameStatus, not the key they were added under.
		if(room)
			changeTextPane("Room", key);
		if(table)		
			changeTextPane("Table", new Integer(gameStatus));
		if(private_group)
			changeTextPane("Private", new Integer(PRIVATE));
		
		BrownScrollPane pane = (BrownScrollPane)scrollPanes.get(key);
		pane.revalidate();
		pane.repaint();
		
		// A tray balloon is raised for console lines on any pane, and for private or group lines
		// only on the private pane. Outgoing lines starting "-> " or "-->>" get none, and the
		// player card's informer checkbox must be selected.
		if(console || private_group) {
			if(message.m_MsgType == 4)
				if(message.m_SenderName.startsWith("-> ")) return;
		
			if(message.m_MsgType == 3)
				if(message.m_SenderName.startsWith("-->>")) return;
		
			if(private_group)
				if(roomMap.containsValue(textPane)) return;		
		
			if(private_group)
				if(otherMap.containsValue(textPane))
					for(Iterator iterator = otherMap.keySet().iterator(); iterator.hasNext();) {
						Integer otherMapKey = (Integer)iterator.next();
						JTextPane otherMapValue = (JTextPane)otherMap.get(otherMapKey);
						if(otherMapValue == textPane) {
							if(otherMapKey.intValue() == TABLE) return;
							if(otherMapKey.intValue() == SUPERVISION) return;
						}
					}
		
			if(remoteUser.mainWindow.playerInfo.card.cbMessagesInformer.isSelected())
				SysTrayBalloonMessage.create(remoteUser, message).setVisible(true);
			
		}			
	}
	
	private final void saveHistory(ServerChatMessage message) {
		if(message.m_MsgType != 4 && 
		   message.m_MsgType != 3)
			return;
	
		String login = null;
		String whom = null;
		try {
			if(message.m_MsgType == 4) {
				// Assumes the sender name ends with two characters, such as ": ". "-> ann: " gives
				// "ann" and marks it outgoing, while "ann ->: " gives "ann" and marks it incoming.
				login = message.m_SenderName.substring(0, message.m_SenderName.length()-2);
				
				if(login.startsWith("-> ")) 
				{
					login = getStringAtString(login);
					whom = "out";
				}

				if(login.endsWith(" ->")) 
				{
					login = getFirstStringAtString(login);
					whom = "in";
				}
			}
			
			// Outgoing group lines carry the group name between the first "(" and the first ")". A
			// missing bracket throws and is swallowed by the catch, so nothing is recorded.
			if(message.m_MsgType == 3 && message.m_SenderName.startsWith("-->")) 
			{
				int openPos = message.m_SenderName.indexOf("(");
				int closePos = message.m_SenderName.indexOf(")");
				login = message.m_SenderName.substring(openPos+1, closePos);
				whom = "out";
			}
		}
		catch(Exception e) { return; }
		if(login == null || login.length() == 0 || whom == null || whom.length() == 0)
			return;
		
		if(message.m_MsgType == 4) 
		{
			// Square brackets around a nick are removed before it becomes the "/nick: " prefix.
			if(login.startsWith("[") && login.endsWith("]"))
				login = login.substring(1, login.length()-1);
			
			login = "/" + login + ": ";
			
			Vector v = null;
			if(whom.equals("in")) v = history_in;
			if(whom.equals("out")) v = history_out;

			// Moving an existing prefix to the end keeps each list ordered from oldest to most
			// recent use.
			if(v.contains(login))
				v.remove(login);
			
			v.add(login);
			return;
		}
		
		if(message.m_MsgType == 3) 
		{
			login = "//" + login + ": ";

			Vector v = groupOutHistory;

			if(v.contains(login))
				v.remove(login);
			
			v.add(login);
		}
	}

	private final void saveDifficultHistory(ServerChatMessage message) {
		// Only names of the form "-> a,b: " are used. For example, "-> [ann],bob: " yields the
		// prefix "///ann,bob: " once brackets are removed, and it is added only if not already
		// present.
		String text = message.m_SenderName;
		if(text.startsWith("-> ")) 
		{
			text = text.substring(3);
			if(text.endsWith(": "))
			{
				text = text.substring(0, text.length()-2);

				Vector v = new Vector();
				StringTokenizer st = new StringTokenizer(text,",");
				while(st.hasMoreTokens()) {
					String data = st.nextToken();
					if(data.startsWith("[") && data.endsWith("]"))
						data = data.substring(1, data.length()-1);
					v.add(data);
				}
				String players = "";
				for(int i = 0; i < v.size(); i++)
					players += (String)v.get(i) + ",";
				players = players.substring(0, players.length() - 1);
				players = "///" + players + ": ";

				if(!difficultNickHistory.contains(players))
					difficultNickHistory.add(players);
			}		
		}
	}
	
	/**
	 * The first group in table order that contains the nick decides the colour. Without one the
	 * colour is dark green in the light palette or DEFAULT_NICK_COLOR otherwise.
	 */
	private final Color getColor(String senderName) {
		DTable allGroups = remoteUser.mainWindow.playerInfo.card.tbPlayerGroups;
		for(int i = 0; i < allGroups.getRowCount(); i++) {
			PlayerGroup group = (PlayerGroup)allGroups.getClassAt(i);
			if(group.contains(senderName))
				return group.Color;
		}		
		return chatColor ? new Color(0, 70, 0) : DEFAULT_NICK_COLOR;
	}
	
	private final Color getColor(long senderId) {
		DTable allGroups = remoteUser.mainWindow.playerInfo.card.tbPlayerGroups;
		for(int i = 0; i < allGroups.getRowCount(); i++) {
			PlayerGroup group = (PlayerGroup)allGroups.getClassAt(i);
			if(group.contains(senderId))
				return group.Color;
		}		
		return chatColor ? new Color(0, 70, 0) : DEFAULT_NICK_COLOR;
	}
	
	private final long getGroupId(long senderId) {
		// Sender id -1 never belongs to a group, so such messages always take the others filter.
		if(senderId == -1)
			return -1;
			
		DTable allGroups = remoteUser.mainWindow.playerInfo.card.tbPlayerGroups;
		for(int i = 0; i < allGroups.getRowCount(); i++) {
			PlayerGroup group = (PlayerGroup)allGroups.getClassAt(i);
			if(group.contains(senderId))
				return group.ID;
		}		
		return -1;
	}
	
	private final long getGroupId(String userName) {
		if(userName == null)
			return -1;
			
		DTable allGroups = remoteUser.mainWindow.playerInfo.card.tbPlayerGroups;
		for(int i = 0; i < allGroups.getRowCount(); i++) {
			PlayerGroup group = (PlayerGroup)allGroups.getClassAt(i);
			if(group.contains(userName))
				return group.ID;
		}		
		return -1;
	}
	
	public final int getFontSize() {
		return this.fontSize;
	}

	/**
	 * These getters return the live vectors, so changes made by callers show up here.
	 */
	public final Vector getHistoryIn() {
		return history_in;
	}
	
	public final Vector getHistoryOut() {
		return history_out;
	}
	
	public final Vector getGroupHistory() {
		return groupOutHistory;
	}

	public final Vector getDifficultNickHistory() {
		return difficultNickHistory;
	}
	
	/**
	 * A false status hides room and group lines from members of that group in the 4-argument
	 * addChatLine.
	 */
	public final void addFilterStatus(long groupId, String groupName, boolean status) {
		logMessage("Change group status\n");
		logMessage("Id: " + groupId + "\n");
		logMessage("Name: " + groupName + "\n");
		logMessage("Status: " + (status ? "ON" : "OFF") + "\n");
		logMessage("Passed\n\n");
		filters.put(new Long(groupId), new Boolean(status));
	}

	/**
	 * Splits the message text at whitespace and gives each word accepted by isInternetAdress an
	 * italic, underlined link style.
	 */
	private final void defineInternetAddress(String text, JTextPane textPane) {
		StringTokenizer st = new StringTokenizer(text, " \t\n\r");
		Vector words = new Vector();
		while(st.hasMoreTokens()) words.add(st.nextToken());
		if(words.size() == 0) return;

		String word = null;
		for(int i = 0; i < words.size(); i++) {
			word = (String)words.get(i);
			
			if(isInternetAdress(word) != null) {
				try {
					String fullText = textPane.getDocument().getText(0, textPane.getDocument().getLength());
				
					StyledDocument document = textPane.getStyledDocument();			
					StyleContext styles = new StyleContext();
					Style style = styles.addStyle(null, null);
					StyleConstants.setItalic(style, true);
					StyleConstants.setUnderline(style, true);
					StyleConstants.setFontSize(style, fontSize);
					StyleConstants.setForeground(style, LINK_COLOR);
				
					// Styles the last occurrence of the word in the whole document, which is
					// normally in the line just added. replace=true drops that range's earlier
					// attributes.
					document.setCharacterAttributes(fullText.lastIndexOf(word), word.length(), style, true);
				} catch(BadLocationException e) {
					e.printStackTrace();					
				}
			}
		}
	}
	
	private final String isInternetAdress(String data) {
		if(data == null) return null;
		String text = data;

		if(text.startsWith("ftp://") || text.startsWith("FTP://"))
			return text;
		
		if(text.startsWith("http://") || text.startsWith("HTTP://"))
			return text;
		
		if(text.startsWith("https://") || text.startsWith("HTTPS://"))
			return text;

		if(text.startsWith("ftp.") || text.startsWith("FTP."))
			return "ftp://" + text;

		if(text.startsWith("www.") || text.startsWith("WWW."))
			return "http://" + text;
		
		// Drops one trailing ':' or '/' before the dotted-part checks.
		if(text.substring(text.length()-1).equals(":") ||
		   text.substring(text.length()-1).equals("/"))
			text = text.substring(0, text.length()-1);

		if(data.indexOf("..") != -1) return null;
		StringTokenizer st = new StringTokenizer(text, ".");
		Vector v = new Vector();
		while(st.hasMoreTokens()) v.add(st.nextToken());
		if(v.size() < 3) return null;

		if(!Character.isLetterOrDigit(text.charAt(0))) return null;
		
		for(int i = 0; i < v.size(); i++) {
			String badString = "!@#$%^&*()=|{};<>[]',?\"";
			String internalText = (String)v.get(i);
			for(int j = 0; j < badString.length(); j++)
				for(int k = 0; k < internalText.length(); k++) {
					String first = badString.substring(j, j+1);
					String second = internalText.substring(k, k+1);
					if(first.equals(second)) return null;
				}}

		// A ':' in the last part must be followed by a positive integer port; "a.b.c:80" is
		// accepted and "a.b.c:x" is not.
		int doubleDotPosition = ((String)v.get(v.size()-1)).lastIndexOf(":");
		if(doubleDotPosition != -1) {
			String port = ((String)v.get(v.size()-1)).substring(doubleDotPosition+1);
			if(port == null) return null;
			try {
				if(Integer.parseInt(port) <= 0) return null;
				return "http://" + text.toLowerCase();			
			}
			catch(NumberFormatException nfe) { return null; }
		}

		// The substring starts at the ':' index, which is -1 here, so it is the whole non-empty
		// part, and any '/' in the last part leads to acceptance.
		int forwardSlashPosition = ((String)v.get(v.size()-1)).lastIndexOf("/");
		if(forwardSlashPosition != -1) {
			String directory = ((String)v.get(v.size()-1)).substring(doubleDotPosition+1);
			if(directory == null) return null;
			if(directory.length() > 0) return "http://" + text.toLowerCase();
			return null;
		}

		boolean allNumbers = true;
		for(int i = 0; i < v.size(); i++)
			try { Integer.parseInt((String)v.get(i));} 
			catch(Exception e) { allNumbers = false; }
		// Exactly three numeric parts, such as "1.2.3", is rejected, while four numeric parts are
		// accepted.
		if(allNumbers && v.size() == 3) return null;
		return "http://" + text.toLowerCase();
	}
	
	/**
	 * Uses the same rules as getKey: 0/0 only with 0/0, ordinary halls need the same hall and
	 * room, hall -1 needs the same room, and any two hall -2 places count as the same.
	 */
	public final boolean isNear(long hallId, long roomId) {
		long h1 = this.hallId;
		long h2 = hallId;
		long r1 = this.roomId;
		long r2 = roomId;

		if(h1 == 0 && h2 == 0 && r1 == 0 && r2 == 0)
			return true;

		if(h1 != 0 && h2 != 0 && h1 != -2 && h2 != -2 && h1 != -1 && h2 != -1 && h1 == h2 && r1 == r2)
			return true;

		if(h1 == -1 && h2 == -1 && r1 == r2)
			return true;

		if(h1 == -2 && h2 == -2)
			return true;

		return false;
	}

	public final boolean isLobby() {
		return hallId == 0 && roomId == 0;
	}
	
	/**
	 * Always false in the lobby, where receiveChatMessage adds bellboy lines on its own. Elsewhere
	 * additional messages pass, and so do those naming a user in a group whose Notify flag is set.
	 */
	private final boolean isBellBoyPermission(ServerChatMessage message) {
		String userName = message.userIdInBellBoyMessage;	
		
		if(!isLobby() && message.additionalMessage == true) {
			return true;
		}

		if(!isLobby() && userName != null && getGroupId(userName) != -1) 
		{
			long groupId = getGroupId(userName);
			DTable allGroups = remoteUser.mainWindow.playerInfo.card.tbPlayerGroups;
			for(int i = 0; i < allGroups.getRowCount(); i++) {
				PlayerGroup group = (PlayerGroup)allGroups.getClassAt(i);
				if(groupId == group.ID && group.Notify) {
					logMessage("Bellboy permission ON\n");
					logMessage("Passed\n\n");
					return true;
				}
			}
		
			logMessage("Bellboy permission OFF\n");
			logMessage("Passed\n\n");
			return false;
		} 
		return false;
	}

	private final void playGroupMessage(ServerChatMessage message) {
		// Plays the private-message sound only for incoming group lines, whose sender name ends
		// "-->>: ".
		if(message.m_SenderName.endsWith("-->>: ")) {
			SoundPlayer.play("sound.private_message");
		}
	}
	
	private final void playPrivateMessage(ServerChatMessage message) {
		// Incoming private lines end "->: ". With a real sender id every line notifies and plays
		// the sound; with id -1, as for spooled offline messages, only the first one does.
		if(message.m_SenderName.endsWith("->: ")) {
			if(message.m_SenderId != -1) {
				if(privateTabButton != null) {
					((NotificationButton)privateTabButton).setNotifying(true);
				}
				SoundPlayer.play("sound.private_message");
			} else if(soundFlag) {
				if(privateTabButton != null) {
					((NotificationButton)privateTabButton).setNotifying(true);
				}
				SoundPlayer.play("sound.private_message");
				soundFlag = false;
			}
		}
	}
		
	public final void setTextPane(JTextPane textPane) {
		// Only stored here and returned by getTextPane.
		this.networkTextPane = textPane;
	}
	
	public final JTextPane getTextPane() {
		return this.networkTextPane;
	}
	
	/**
	 * "chat.smiles.list" is split at commas, and each name is put through the MessageFormat
	 * pattern in "chat.smiles.path" as {0} to load its icon. This runs during class
	 * initialisation.
	 */
	private static final Hashtable loadSmiles() {
		String path = PropertyUtils.getStringProperty("chat.smiles.path");
		String[] smilesList = PropertyUtils.getStringProperty("chat.smiles.list").split(",");
		Hashtable hashtable = new Hashtable(smilesList.length);
		for(int i=0; i<smilesList.length; i++) {
			String smile = smilesList[i];
			hashtable.put(smile, PropertyUtils.getImageIcon(MessageFormat.format(path, new String[]{smile})));
		}
		return hashtable;
	}
	
	/**
	 * Needs hashSmiles to be loaded already, which the static initialiser order at the end of the
	 * class ensures.
	 */
	private static final Hashtable createSmileAtts() {
		Hashtable hashtable = new Hashtable(hashSmiles.size());
		for(Enumeration enumeration=hashSmiles.keys(); enumeration.hasMoreElements();) {
			Object iconName = enumeration.nextElement();
			MutableAttributeSet set = new SimpleAttributeSet();
			StyleConstants.setIcon(set, (Icon)hashSmiles.get(iconName));
			hashtable.put(iconName, set);
		}
		return hashtable;
	}
	
	public static final int getIntAtString(Object o) {
		// Parses the text after the last space; "3 5 1700" gives 1700. getLongAtString does the
		// same for the stamps setTimer reads.
		return Integer.parseInt(((String)o).substring(((String)o).lastIndexOf(" ") + 1));
	}

	public static final long getLongAtString(Object o) {
		return Long.parseLong(((String)o).substring(((String)o).lastIndexOf(" ") + 1));
	}
	
	public static final String getStringAtString(Object o) {
		// Returns the text after the first space, or the whole string when there is no space,
		// since indexOf gives -1 and the cut starts at 0.
		return ((String)o).substring(((String)o).indexOf(" ") + 1);
	}
	
	public static final String getStringAtString(Object o, String separator) {
		return ((String)o).substring(((String)o).indexOf(separator) + 1);
	}

	public static final String getFirstStringAtString(Object o) {
		// Returns the text before the first space. Without a space the substring call throws, and
		// null is returned.
		try { return ((String)o).substring(0, ((String)o).indexOf(" ")); } catch(Exception e) { return null; }
	}
	
	public static final String getFirstStringAtString(Object o, String separator) {
		try { return ((String)o).substring(0, ((String)o).indexOf(separator)); } catch(Exception e) { return null; }
	}
	
	/**
	 * Changes only backgrounds of existing panes. Colours already inserted into their text stay as
	 * they were.
	 */
	public void setupChatColor(boolean chatColor) {
		this.chatColor = chatColor;
		this.updateChatPanels();
	}	

	private void updateChatPanels() {
		for(Iterator i = roomMap.values().iterator(); i.hasNext();) {
			JTextPane textPane = (JTextPane)i.next();
			if(textPane == null)
				continue;
			textPane.setBackground(PropertyUtils.getColorProperty(chatColor ? "chat.bg.second.color" : "chat.bg.color"));
		}
		for(Iterator i = otherMap.values().iterator(); i.hasNext();) {
			JTextPane textPane = (JTextPane)i.next();
			if(textPane == null)
				continue;	
			textPane.setBackground(PropertyUtils.getColorProperty(chatColor ? "chat.bg.second.color" : "chat.bg.color"));
		}
	}
	
	/**
	 * Recolours the chat window's inner panel and the private pane's container to match the
	 * current palette.
	 */
	public void updateChatMainPanels() {
		JPanel innerPanel = remoteUser.mainWindow.chatWindow.getTabbedPanel().innerPanel;
		innerPanel.setBackground(PropertyUtils.getColorProperty(chatColor ? "chat.bg.second.color" : "chat.bg.color"));
		JPanel privateTextPanePanel = remoteUser.mainWindow.chatWindow.privateWindow.chat.textPanePanel;
		privateTextPanePanel.setBackground(PropertyUtils.getColorProperty(chatColor ? "chat.bg.second.color" : "chat.bg.color"));
	}
	
	/**
	 * Looks up a player id in gs_players by comparing w_upper(login) with the nick in upper case.
	 */
	public static final class GettingUserId {
		private final long userId;
		
		public GettingUserId(String nick) {
			if(nick != null) {
				TableObjectBridge tob = new TableObjectBridge() {
					public final Object rowToClass(ResultSet pRs)
					throws SQLException {
						return new Long(pRs.getLong("userid"));
					}
				};
				tob.setTable("gs_players");
				tob.disableIndexField();
				tob.setFields("userid");
				tob.setWhere("w_upper(login)", nick.toUpperCase());
				Map users = tob.get();	
				// Exactly one matching row gives its id. No match, several matches or a null nick
				// give -1.
				userId = users.size() == 1 ? ((Long)(new Vector(users.values())).firstElement()).longValue() : -1;
			} else userId = -1;
		}
		
		public long getUserId() { return userId; }
	} // GettingUserId				
	
	/**
	 * Keys of otherMap, separate from the message type numbers checked in addChatLine.
	 */
	public static final int TABLE = 1, SUPERVISION = 2, PRIVATE = 3;
	/**
	 * Used inside a regular expression, where ':' has no special meaning.
	 */
	public static final String SMILE_SEPARATOR = "::";
	public static final Hashtable hashSmiles = loadSmiles();
	static {
		// Must stay after the hashSmiles initialiser above, because static initialisers run in
		// textual order and createSmileAtts reads hashSmiles.
		hashSmileAtts = createSmileAtts();
	}
} // ClientChat
