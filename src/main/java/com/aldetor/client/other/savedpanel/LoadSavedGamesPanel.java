/*
 * Builds a two-tab panel for saved games and arbitrated games, each shown in a DTable backed by
 * its own row-object model, with a shared Close button that closes the parent window. Load Game
 * sends the server a ServerMessage from tryCreateSavedGameTable, which runs server-side. It
 * refuses if the requester already sits at a game and names the creator if the game is already
 * loaded. Otherwise it closes the client's saved-games window, creates the table and invites the
 * other saved players. The arbitration tab shows the appeal button only for one status and opens
 * web pages in the browser. Its model uses negative column indexes as hidden accessors for the
 * status id and game id.
 */
package com.aldetor.client.other.savedpanel;

import com.Ostermiller.util.Browser;
import com.aldetor.client.messages.ChatMessage;
import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.messages.CreateSavedTableMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.other.consolepanel.ConsoleRemovePlayerFromChatDB;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.AbstractHashTableModel;
import com.aldetor.gui.common.DTable;
import com.aldetor.gui.common.Delimiter;
import com.aldetor.gui.common.FormButton;
import com.aldetor.gui.common.FormScrollPane2;
import com.aldetor.server.AbstractGame;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.GameUser;
import com.aldetor.server.Server;
import com.aldetor.server.User;
import com.aldetor.server.messages.ServerChatMessage;
import com.aldetor.server.messages.ServerMessage;
import com.aldetor.server.navigation.NavigationHall;
import com.aldetor.server.navigation.NavigationRoom;
import com.aldetor.server.pref.Bolvan;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * The parent window is used only to close itself from the Close button.
 */
public class LoadSavedGamesPanel extends JPanel {
    /**
     * В этой панельке расположены вкладки сохраненных игр и
     * арбитражных игр.
     */
    private JTabbedPane m_topButtons;
    /**
     * Kept as a field so getHelpUrlId can match the selected tab against it by reference.
     */
    private JPanel m_savedGamesPanel;
    private DTable m_savedGames;
    private FormScrollPane2 m_scrollPane;

    private JPanel m_arbitrazhPanel;
    private DTable m_arbitratedGames;
    private FormScrollPane2 m_arbitratedScrollPane;

    private FormButton m_loadButton;
    private FormButton m_gameProlongationButton;
    private FormButton m_createAppealButton;
    private FormButton m_viewProtocolButton;
    private FormButton m_closeButton;


    private final RemoteUser m_remoteUser;
    private final LoadSavedGamesWindow m_parent;

    /**
     * Both tab panels are built and stored before getHelpUrlId can run, so it can compare the
     * selected tab with them.
     */
    public LoadSavedGamesPanel(RemoteUser remoteUser, LoadSavedGamesWindow parent) {
        m_remoteUser = remoteUser;
        m_parent = parent;
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        add(new Delimiter());
        m_topButtons = new JTabbedPane();
        m_savedGamesPanel = createSavedGamesPanel();
        m_topButtons.addTab(RS.getString("SAVED GAMES"), m_savedGamesPanel);
        m_arbitrazhPanel = createArbitrazhPanel();
        m_topButtons.addTab(RS.getString("ARBITRAZH"), m_arbitrazhPanel);
        add(m_topButtons);
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        m_closeButton = new FormButton(RS.getString("CLOSE"));
        m_closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                m_parent.close();
            }
        });
        buttonPanel.add(m_closeButton);
        add(buttonPanel);

    }


    /**
     * Returns a relative help path for the selected tab. It returns an empty string when no tab is
     * selected or the tab is neither known panel.
     */
    public String getHelpUrlId() {
        String id = "";
        Component selectedTab = m_topButtons.getSelectedComponent();
        if (selectedTab != null) {
            if (selectedTab.equals(m_savedGamesPanel)) {
               id = "support/?id=174";
            } else if (selectedTab.equals(m_arbitrazhPanel)) {
               id = "support/?id=154";
            }
        }
        return id;
    }

    /**
     * The table allows row selection only and turns auto-resize off, so columns keep their widths
     * and the scroll pane scrolls sideways.
     */
    private JPanel createSavedGamesPanel() {
        JPanel p = new JPanel();
        p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));

        m_savedGames = new DTable();
        m_savedGames.setModel(new SavedGameListModel());
        m_savedGames.setCellSelectionEnabled(false);
        m_savedGames.setColumnSelectionAllowed(false);
        m_savedGames.setRowSelectionAllowed(true);
        m_savedGames.setAutoResizeMode(DTable.AUTO_RESIZE_OFF);
        m_scrollPane = new FormScrollPane2(m_savedGames);
        p.add(m_scrollPane);

        m_gameProlongationButton = new FormButton(RS.getString("PROLONGATE GAME"));
        m_gameProlongationButton.setWidth(200);
        m_gameProlongationButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

            }
        });
        m_loadButton = new FormButton(RS.getString("LOAD GAME"));
        m_loadButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // With no row selected nothing is sent, so -1 is never used as an id.
                long gameId = -1;
                if (m_savedGames.getSelectedRow() != -1) {
                    // getClassAt returns the row's SavedGameTableElement. Its whole data goes into
                    // the request, so the server can rebuild the table and invite players.
                    SavedGameTableElement elem = (SavedGameTableElement) m_savedGames.getClassAt(m_savedGames.getSelectedRow());
                    gameId = elem.gameId;
                    try {
                        // The message is only built here; its process method runs on the server
                        // with the sender's connection.
                        m_remoteUser.send(tryCreateSavedGameTable(gameId, elem));
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        });
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panel.add(m_loadButton);
        p.add(panel);

        return p;
    }

    /**
     * Returns a server-side message that captures the game id and row data. It checks, in order,
     * that the requester is not already playing and that the game is not already loaded. Only then
     * does it create the table and notify the other players, who are told about a table that now
     * exists.
     */
    private static final ServerMessage tryCreateSavedGameTable(final long gameId, final SavedGameTableElement allData) {
        return new ServerMessage() {
            public void process(Server server, ConnectionWithClient connection) throws Exception {
                // The first refusal uses a one-button box, so the requester can only dismiss it.
                if (isInSomeGame(server, connection.user.getName())) {
                    connection.user.send(showMessageBox(gameId,
                            "You can play only one game", new String[0], new int[]{}, true));
                    return;
                }
                // If the game is already on the server, the requester is told its creator's name.
                // Translate index {1} makes the client localize allData.gameName, so {1} shows the
                // translated game type.
                if (server.getGame(gameId) != null) {
                    AbstractGame game = server.getGame(gameId);
                    String creatorName = game.getCreator().getName();
                    connection.send(showMessageBox(gameId,
                            "Player {0} loaded game in hall {1}. To join this game go to desired table",
                            new String[]{creatorName, allData.gameName}, new int[]{1}, true));
                    return;
                }


                // Closes the requester's saved-games window, if open, before the table is created.
                connection.user.send(new ClientMessage() {

                    public void process(RemoteUser remoteUser) throws Exception {
                        if (remoteUser.mainWindow.savedGamesWindow != null) {
                            remoteUser.mainWindow.savedGamesWindow.close();
                        }
                    }
                });
                // Table creation runs within this same request, using the same server and
                // connection.
                CreateSavedTableMessage message = new CreateSavedTableMessage(gameId, allData);
                message.process(server, connection);
                // Visits every saved player slot, skipping null or empty logins and the requester.
                for (int i = 0; i < allData.playerNames.length; i++) {
                    String login = allData.playerNames[i];
                    if (login != null && login.length() != 0) {
                        if (!login.equals(connection.user.getName())) {
                            // Players already seated get a chat line formatted on the server.
                            // Others get a two-button box formatted on their client.
                            if (isInSomeGame(server, login)) {
                                String msg = MessageFormat.format(RS.getString("Player {0} offers to continue game {1} ({2}). Game saved {3}. Game save valid till {4}"),
                                        new String[]{connection.user.getName(), allData.gameName, "" + gameId, allData.date, allData.validTill});
                                ServerChatMessage chatMessage = new ServerChatMessage(msg, -1L, server.getUser(login).getId(), 4);
                                // The chat line is sent with an empty sender name.
                                chatMessage.m_SenderName = "";
                                User u1 = server.getUser(login);
                                if ( u1 != null )
                                {
                                  // The requester's id is passed to the chat permission check. If
                                  // it fails, the recipient gets ChatMessage.showMessage instead
                                  // of the chat text.
                                  if ( ConsoleRemovePlayerFromChatDB.canUsingChat( server, connection.user.getId(), 4L ) )
                                  {
                                    u1.send(chatMessage);
                                  }
                                  else
                                  {
                                    u1.send(ChatMessage.showMessage(4, false));
                                  }
                                }
                            } else {
                                // oneButton is false, so pressing OK in this box sends
                                // TryJoinTableMessage for gameId from the recipient's client.
                                // Index 1 localizes the game name there.
                                User u1 = server.getUser(login);
                                if (u1 != null) {
                                    u1.send(showMessageBox(gameId, "Player {0} offers to continue game {1} ({2}). Game saved {3}. Game save valid till {4}",
                                            new String[]{connection.user.getName(), allData.gameName, "" + gameId, allData.date, allData.validTill}, new int[]{1}, false));
                                }
                            }
                        }
                    }
                }
            }

            // Scans every hall for an online, non-Bolvan player with this exact login. Only the
            // hall with id -1 has its room collection locked during the scan; other halls are
            // walked without that lock. The continue leaves the synchronized block, releasing the
            // lock before the next hall.
            private boolean isInSomeGame(Server server, String login) {
                Iterator hallItr = server.getHallsRoomsDispatcher().getHalls().values().iterator();
                while (hallItr.hasNext()) {
                    NavigationHall hall = (NavigationHall) hallItr.next();
                    if (hall.getHallId() == -1) {
                        synchronized (hall.getRooms()) {
                            if (!checkRoom(hall.getRoomIterator(), login)) continue;
                        }
                        return true;
                    } else if (checkRoom(hall.getRoomIterator(), login)) {
                        return true;
                    }
                }
                return false;
            }

            // Locks each room's table collection while walking its tables. Player entries that are
            // not GameUser, Bolvan entries and offline users are ignored. Names are compared
            // case-sensitively, and the first match returns true.
            private boolean checkRoom(Iterator roomItr, String login) {
                while (roomItr.hasNext()) {
                    NavigationRoom room = (NavigationRoom) roomItr.next();
                    synchronized (room.getRoomTables()) {
                        Iterator tableItr = room.getTablesIterator();
                        while (tableItr.hasNext()) {
                            AbstractGame game = (AbstractGame) tableItr.next();
                            for (int i = 0; i < game.getPlayers().size(); i++) {
                                Object o = game.getPlayers().get(i);
                                if (o instanceof GameUser) {
                                    GameUser user = (GameUser) o;
                                    if (!(user instanceof Bolvan)) {
                                        if (user.isOnline()) {
                                            if (user.getName().equals(login)) {
                                                return true;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                return false;
            }

            // Builds a client message that localizes and shows a LoadGameMessageBox on the
            // receiving client. translate lists indexes into msgs whose values are replaced by
            // their RS lookup, and indexes past the end are skipped. For example, msgs {creator,
            // gameName} with translate {1} replaces only msgs[1]. The pattern is then looked up in
            // RS and filled with MessageFormat.
            private final ClientMessage showMessageBox(final long gameId, final String pattern, final String[] msgs, final int[] translate, final boolean oneButton) {
                return new ClientMessage() {

                    public void process(RemoteUser remoteUser) throws Exception {
                        // msgs is changed in place. Each call builds a new array, so no other
                        // message shares it.
                        for (int i = 0; i < translate.length; i++) {
                            if (translate[i] < msgs.length) {
                                msgs[translate[i]] = RS.getString(msgs[translate[i]]);
                            }
                        }
                        String msg = MessageFormat.format(RS.getString(pattern), msgs);
                        LoadGameMessageBox b = new LoadGameMessageBox(remoteUser, gameId, msg, oneButton);
                        b.setVisible(true);
                    }
                };
            }

            // Exposes the game id captured when the message was created.
            public long getGameId() {
                return gameId;
            }
        };
    }

    /**
     * The capped columns 0, 2, 7, 8 and 9 are Date, Status, Game bank, Arb. state and Arbiter in
     * the model's header order. Mouse release and every key event recompute the appeal button's
     * visibility.
     */
    private JPanel createArbitrazhPanel() {
        JPanel p = new JPanel();
        p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));

        m_arbitratedGames = new DTable();
        m_arbitratedGames.setModel(new ArbitratedGameListModel());
        m_arbitratedGames.getColumnModel().getColumn(0).setMaxWidth(80);
        m_arbitratedGames.getColumnModel().getColumn(2).setMaxWidth(75);
        m_arbitratedGames.getColumnModel().getColumn(7).setMaxWidth(60);
        m_arbitratedGames.getColumnModel().getColumn(8).setMaxWidth(25);
        m_arbitratedGames.getColumnModel().getColumn(9).setMaxWidth(80);
        m_arbitratedGames.setCellSelectionEnabled(false);
        m_arbitratedGames.setColumnSelectionAllowed(false);
        m_arbitratedGames.setRowSelectionAllowed(true);
        m_arbitratedGames.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent e) {
                selectRowAction();
            }
        });
        // All three key events call selectRowAction. The call on key release comes after the table
        // has moved its selection, so arrow-key navigation ends with the button matching the new
        // row.
        m_arbitratedGames.addKeyListener(new KeyListener() {
            public void keyTyped(KeyEvent e) {
                selectRowAction();
            }

            public void keyPressed(KeyEvent e) {
                selectRowAction();
            }

            public void keyReleased(KeyEvent e) {
                selectRowAction();
            }
        });
        m_arbitratedGames.setAutoResizeMode(DTable.AUTO_RESIZE_OFF);
        m_arbitratedScrollPane = new FormScrollPane2(m_arbitratedGames);
        p.add(m_arbitratedScrollPane);

        m_createAppealButton = new FormButton(RS.getString("CREATE APPEAL"));
        // Hidden until selectRowAction sees a row with the required status.
        m_createAppealButton.setVisible(false);
        m_createAppealButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Needs only some selected row; the page opened does not depend on which row it
                // is. A browser failure is printed and ignored.
                int row = m_arbitratedGames.getSelectedRow();
                if (row != -1) {
                    try { Browser.displayURL("http://www.cardgames.example/for_players/?id=212"); } catch (java.io.IOException ex) { ex.printStackTrace(); }
                }
            }
        });


        m_viewProtocolButton = new FormButton(RS.getString("PROTOCOL"));
        m_viewProtocolButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int row = m_arbitratedGames.getSelectedRow();
                if (row != -1) {
                    // Column -1 is the model's hidden accessor for the game id, which is appended
                    // to the protocol page address.
                    long gameId = ((Long) m_arbitratedGames.getValueAt(row, -1)).longValue();
                    try { Browser.displayURL("http://www.cardgames.example/archive.php?GameID=" + gameId); } catch (java.io.IOException ex) { ex.printStackTrace(); }
                }
            }
        });
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panel.add(m_createAppealButton);
        panel.add(m_viewProtocolButton);
        p.add(panel);
        return p;
    }

    /**
     * When no row is selected, the appeal button keeps its last visibility.
     */
    private void selectRowAction() {
        int row = m_arbitratedGames.getSelectedRow();
        if (row != -1) {
            // Column -2 is the model's hidden accessor for statussID.
            int statussID = ((Integer) m_arbitratedGames.getValueAt(row, -2)).intValue();
            long gameId = ((Long) m_arbitratedGames.getValueAt(row, -1)).longValue();
            // the appeal button is offered only for arbitration status 2
            if (statussID == 2) {
                m_createAppealButton.setVisible(true);
            } else {
                m_createAppealButton.setVisible(false);
            }

        }
    }

    public DTable getSavedGamesTable() {
        return m_savedGames;
    }

    public DTable getArbitratedGamesTable() {
        return m_arbitratedGames;
    }

    /**
     * Removes only the first row with this game id. If no row matches, the table is unchanged.
     */
    public void removeSavedGameFromList(long gameId) {
        for (int i = 0; i < m_savedGames.getRowCount(); i++) {
            SavedGameTableElement x = (SavedGameTableElement) m_savedGames.getClassAt(i);
            if (x.gameId == gameId) {
                m_savedGames.removeRow(i);
                return;
            }
        }
    }

    /**
     * Nine columns: 0 is the game id, 1 to 4 come from the element's fields, and 5 to 8 show
     * player slots 0 to 3.
     */
    private static final class SavedGameListModel extends AbstractHashTableModel {
        public SavedGameListModel() {
            setColumnNames(new String[]{" ",
                    RS.getString("Date"),
                    RS.getString("Valid till"),
                    RS.getString("Game type"),
                    RS.getString("Status"),
                    RS.getString("Player"),
                    RS.getString("Player"),
                    RS.getString("Player"),
                    RS.getString("Player")});
        }

        public final Object getValueAt(int row, int col) {
            switch (col) {
                case 0:
                    return new Long(((SavedGameTableElement) this.getClassAt(row)).gameId);
                case 1:
                    return ((SavedGameTableElement) this.getClassAt(row)).date;
                case 2:
                    return ((SavedGameTableElement) this.getClassAt(row)).validTill;
                case 3:
                    // The game name is stored raw and only localized for display, so setValueAt
                    // writes the unlocalized value back.
                    return RS.getString(((SavedGameTableElement) this.getClassAt(row)).gameName);
                case 4:
                    return ((SavedGameTableElement) this.getClassAt(row)).gameState;
                case 5:
                    return getPlayerWithScore(row, 0);
                case 6:
                    return getPlayerWithScore(row, 1);
                case 7:
                    return getPlayerWithScore(row, 2);
                case 8:
                    return getPlayerWithScore(row, 3);
                default:
                    return null;
            }
        }

        /**
         * A null login gives an empty cell. With withScore set, the score follows in parentheses:
         * login x with score 12 shows as "x (12)". Slots 0 to 3 are read, so playerNames and
         * scores need at least four entries.
         */
        private final String getPlayerWithScore(int row, int p) {
            String login = ((SavedGameTableElement) this.getClassAt(row)).playerNames[p];
            if (login == null) return "";
            if (((SavedGameTableElement) this.getClassAt(row)).withScore) {
                return login + " (" + ((SavedGameTableElement) this.getClassAt(row)).scores[p] + ")";
            } else {
                return login;
            }
        }

        /**
         * Columns 5 to 8 change only player names, not scores. Other columns change nothing, but
         * the update event still fires.
         */
        public final void setValueAt(Object value, int row, int col) {
            switch (col) {
                case 0:
                    ((SavedGameTableElement) this.getClassAt(row)).gameId = ((Long) value).longValue();
                    break;
                case 1:
                    ((SavedGameTableElement) this.getClassAt(row)).date = (String) value;
                    break;
                case 2:
                    ((SavedGameTableElement) this.getClassAt(row)).validTill = (String) value;
                    break;
                case 3:
                    ((SavedGameTableElement) this.getClassAt(row)).gameName = (String) value;
                    break;
                case 4:
                    ((SavedGameTableElement) this.getClassAt(row)).gameState = (String) value;
                    break;
                case 5:
                    ((SavedGameTableElement) this.getClassAt(row)).playerNames[0] = (String) value;
                    break;
                case 6:
                    ((SavedGameTableElement) this.getClassAt(row)).playerNames[1] = (String) value;
                    break;
                case 7:
                    ((SavedGameTableElement) this.getClassAt(row)).playerNames[2] = (String) value;
                    break;
                case 8:
                    ((SavedGameTableElement) this.getClassAt(row)).playerNames[3] = (String) value;
                    break;

            }
            fireTableCellUpdated(row, col);
        }
    }

    /**
     * Eleven visible columns. Indexes -2 and -1 are not headers; they return the status id and
     * game id for selectRowAction and the protocol button.
     */
    private static final class ArbitratedGameListModel extends AbstractHashTableModel {
        public ArbitratedGameListModel() {
            setColumnNames(new String[]{RS.getString("Date"),
                    RS.getString("Game type"),
                    RS.getString("Status"),
                    RS.getString("Player"),
                    RS.getString("Player"),
                    RS.getString("Player"),
                    RS.getString("Player"),
                    RS.getString("Game bank"),
                    RS.getString("Arb. state"),
                    RS.getString("Arbiter"),
                    RS.getString("Comment")});
        }

        public final Object getValueAt(int row, int col) {
            switch (col) {
                case -2:
                    return new Integer(((ArbitratedGameTableElement) this.getClassAt(row)).statussID);
                case -1:
                    return new Long(((ArbitratedGameTableElement) this.getClassAt(row)).gameId);
                case 0:
                    return ((ArbitratedGameTableElement) this.getClassAt(row)).inDT;
                case 1:
                    return RS.getString(((ArbitratedGameTableElement) this.getClassAt(row)).gameName);
                case 2:
                    return ((ArbitratedGameTableElement) this.getClassAt(row)).gameState;
                case 3:
                    return getPlayerWithScore(row, 0);
                case 4:
                    return getPlayerWithScore(row, 1);
                case 5:
                    return getPlayerWithScore(row, 2);
                case 6:
                    return getPlayerWithScore(row, 3);
                case 7:
                    return ((ArbitratedGameTableElement) this.getClassAt(row)).proschet;
                case 8:
                    return ((ArbitratedGameTableElement) this.getClassAt(row)).statuss;
                case 9:
                    return ((ArbitratedGameTableElement) this.getClassAt(row)).arbLogin;
                case 10:
                    // The Comment cell combines the raw comment with the status id in
                    // getCommentString.
                    return getCommentString(((ArbitratedGameTableElement) this.getClassAt(row)).comment, ((ArbitratedGameTableElement) this.getClassAt(row)).statussID);
                default:
                    return null;
            }
        }

        /**
         * StringTokenizer treats "^||^" as a set of delimiter characters, '^' and '|', not as one
         * separator. Runs of them collapse and empty fields are dropped, so "a^||^b" and "a|b"
         * both give {a, b}. The tokens fill the status-specific pattern: status 2 uses RS key
         * "Arbitration.Statuss.2" with the tokens as {0}, {1} and so on.
         */
        private String getCommentString(String comment, int statussId) {
            Vector params = new Vector();
            StringTokenizer tokenizer = new StringTokenizer(comment, "^||^");
            while (tokenizer.hasMoreTokens()) {
                String tok = tokenizer.nextToken();
                params.add(tok);
            }
            return MessageFormat.format(RS.getString("Arbitration.Statuss." + statussId), params.toArray());
        }

        /**
         * Same rule as the saved-games model, read from an ArbitratedGameTableElement.
         */
        private final String getPlayerWithScore(int row, int p) {
            String login = ((ArbitratedGameTableElement) this.getClassAt(row)).playerNames[p];
            if (login == null) return "";
            if (((ArbitratedGameTableElement) this.getClassAt(row)).withScore) {
                return login + " (" + ((ArbitratedGameTableElement) this.getClassAt(row)).scores[p] + ")";
            } else {
                return login;
            }
        }

        /**
         * Only columns 0 to 7 are written. The status, arbiter, comment and hidden columns are
         * read-only here, though an update event still fires for them.
         */
        public final void setValueAt(Object value, int row, int col) {
            switch (col) {
                case 0:
                    ((ArbitratedGameTableElement) this.getClassAt(row)).inDT = (String) value;
                    break;
                case 1:
                    ((ArbitratedGameTableElement) this.getClassAt(row)).gameName = (String) value;
                    break;
                case 2:
                    ((ArbitratedGameTableElement) this.getClassAt(row)).gameState = (String) value;
                    break;
                case 3:
                    ((ArbitratedGameTableElement) this.getClassAt(row)).playerNames[0] = (String) value;
                    break;
                case 4:
                    ((ArbitratedGameTableElement) this.getClassAt(row)).playerNames[1] = (String) value;
                    break;
                case 5:
                    ((ArbitratedGameTableElement) this.getClassAt(row)).playerNames[2] = (String) value;
                    break;
                case 6:
                    ((ArbitratedGameTableElement) this.getClassAt(row)).playerNames[3] = (String) value;
                    break;
                case 7:
                    ((ArbitratedGameTableElement) this.getClassAt(row)).proschet = (String) value;
                    break;

            }
            fireTableCellUpdated(row, col);
        }
    }


}
