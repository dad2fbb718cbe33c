/*
 * Shows a chat sub-window that lists players in a table with their groups and locations, and lets
 * the user message them, request their data or toggle ignoring them. A refresh can come from the
 * group combo box, the nick field, the find button or a periodic timer. Each one sets
 * refreshButtonBy and goes through refreshUserList to updateFiltersInformation, which sends a
 * request for the current room, the selected group or a typed nick. updatePlayersData builds the
 * client message that rebuilds the table model and fills the renderer's per-row description
 * vectors. The other static factories build messages run on the server (group membership change,
 * room listing, ignore toggle) and messages run back on the client to apply the result locally.
 */
package com.aldetor.client.chat;

import com.aldetor.client.GameMainWindow;
import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.messages.RequestPlayerDataMessage;
import com.aldetor.client.other.AlteredData;
import com.aldetor.client.other.PlayerGroup;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.other.UserWithIcon;
import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.WindowWithTabbedPanel;
import com.aldetor.gui.common.BrownScrollPane;
import com.aldetor.gui.common.FormComboBox;
import com.aldetor.gui.common.FormLabel;
import com.aldetor.gui.common.GS_LookAndFeel;
import com.aldetor.gui.common.HorizontalButton;
import com.aldetor.gui.common.PainterBorder;
import com.aldetor.gui.common.SimpleButton;
import com.aldetor.gui.common.SimpleToggleButton;
import com.aldetor.objects.DicConstants;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.Group;
import com.aldetor.server.PrivateRoomMemberData;
import com.aldetor.server.Server;
import com.aldetor.server.User;
import com.aldetor.server.UserData;
import com.aldetor.server.db.TableObjectBridge;
import com.aldetor.server.messages.ServerMessage;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.border.EmptyBorder;

public final class FindSubWindow extends DraggableSubWindow {
    /**
     * Values of refreshButtonBy that choose what a refresh asks for: users in the sender's current
     * room, members of the group selected in the combo box, or the nick typed in the text field.
     */
    static public final int BY_CURRENT_ROOM = 1;
    static public final int BY_GROUP = 2;
    static public final int BY_USER = 3;

    private final RemoteUser m_remoteUser;
    /**
     * Items of the groups combo box; after updateGroupsList index 0 is the current-room entry and
     * the rest are group names.
     */
    private final Vector groupsList = new Vector();
    private final ChatMainWindow parent;
    private final FormComboBox groups;
    private final JTextField userName;
    private final Box specialPane;
    /**
     * Shared renderer whose data map receives each shown row's description vector, keyed by row
     * index, from updatePlayersData.
     */
    private final MyTableCellRenderer renderer;
    private final String helpUrl;

    private FindFilterPanel m_filterPanel;
    private MyDefaultTableModel model;
    private JTable table;
    /**
     * One label per refresh rate (stop, min, max) and one timer slot for each; slot 0 never gets a
     * timer.
     */
    private JLabel[] refreshButton = new JLabel[3];
    private Timer[] refreshTimer = new Timer[3];
    /**
     * Index of the selected refresh label; it starts at 1, so the min rate is active when the
     * window opens.
     */
    private int refreshButtonId = 1;
    /**
     * Current request mode, one of the BY_ constants; the combo box, the nick field and the find
     * button set it before each refresh.
     */
    private int refreshButtonBy = BY_CURRENT_ROOM;

    public FindSubWindow(GameMainWindow win, WindowWithTabbedPanel main, String title, RemoteUser pUser, final HorizontalButton hb,
                         final String helpUrl) {
        super(win, hb, title, main);
        this.helpUrl = helpUrl;
        m_remoteUser = pUser;
        // A first filter panel exists so that the remove call in the filter button handler always
        // has an instance to drop.
        m_filterPanel = new FindFilterPanel(this);

        renderer = new MyTableCellRenderer();
        parent = (ChatMainWindow) main;

        // createTable runs before the combo box and the nick field are created; its final refresh
        // relies on that order.
        JPanel scrollPane = createTable();
        JPanel topPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));

        groups = new FormComboBox(groupsList, 150);
        groups.setSize(130, 19);
        groups.setMinimumSize(groups.getSize());
        groups.setMaximumSize(groups.getSize());
        groups.setPreferredSize(groups.getSize());
        groups.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Index 0 is the current-room entry; any other index is a group name.
                refreshButtonBy = groups.getSelectedIndex() == 0 ? BY_CURRENT_ROOM : BY_GROUP;
                refreshUserList();
            }
        });

        topPanel.add(groups);

        final JLabel nick = new JLabel(RS.getString("Nick:"));
        nick.setPreferredSize(new Dimension(25, 20));
        topPanel.add(nick);

        userName = new JTextField();
        userName.setSize(104, 17);
        userName.setMinimumSize(userName.getSize());
        userName.setMaximumSize(userName.getSize());
        userName.setPreferredSize(userName.getSize());
        // Disabling focus traversal keys lets Tab reach keyPressed instead of moving the focus, so
        // Tab starts a search by nick just as Enter does.
        userName.setFocusTraversalKeysEnabled(false);
        userName.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent event) {
                int code = event.getKeyCode();
                if (code == KeyEvent.VK_ENTER || code == KeyEvent.VK_TAB) {
                    refreshButtonBy = BY_USER;
                    refreshUserList();
                }
            }
        });

        topPanel.add(userName);

        /**
         * Кнопка, по которой "рулится", кого отображать
         */
        final SimpleButton showListButton = new SimpleButton(PropertyUtils.getImageIconProperty("chat.find"));
        showListButton.setPreferredSize(new Dimension(17, 17));
        showListButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                refreshButtonBy = BY_USER;
                refreshUserList();
            }
        });

        topPanel.add(showListButton);

        JPanel invisiblePanel = new JPanel(new BorderLayout());
        invisiblePanel.setOpaque(true);
        invisiblePanel.setBackground(PropertyUtils.getColorProperty("form.panel.bgcolor"));
        invisiblePanel.add(topPanel, BorderLayout.WEST);

        // Null-layout panel kept 1 pixel high across the top, drawn as a thin separator line.
        final JPanel separatorPanel = new JPanel(null);
        separatorPanel.setBackground(new Color(157, 74, 69));
        separatorPanel.setOpaque(true);
        separatorPanel.setPreferredSize(new Dimension(separatorPanel.getPreferredSize().width, 1));
        invisiblePanel.add(separatorPanel, BorderLayout.NORTH);

        m_contentPane.add(invisiblePanel, BorderLayout.NORTH);
        m_contentPane.add(scrollPane, BorderLayout.CENTER);
        Box box = new Box(BoxLayout.PAGE_AXIS);
        specialPane = new Box(BoxLayout.PAGE_AXIS);
        Box specialPaneBorder = new Box(BoxLayout.LINE_AXIS);
        specialPaneBorder.setBackground(PropertyUtils.getColorProperty("form.panel.bgcolor"));
        specialPaneBorder.add(Box.createVerticalStrut(2));
        specialPaneBorder.add(Box.createHorizontalGlue());
        specialPaneBorder.setBorder(new PainterBorder(PropertyUtils.getColorProperty("chat.special.border.color"), null,
                PropertyUtils.getColorProperty("chat.input.border.color"), null));
        specialPane.add(specialPaneBorder);
        // The special pane holds the filter panel and stays hidden until the filter button opens
        // it.
        specialPane.setVisible(false);

        box.add(specialPane, BorderLayout.NORTH);
        JButton usersMessage = new SimpleButton(RS.getString("Send message"));
        usersMessage.setPreferredSize(new Dimension(usersMessage.getPreferredSize().width, 17));
        usersMessage.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Switches the chat to its private panel, then prefills that panel's input. One
                // selected row gives "/login: ". Several rows give "///" plus the logins joined by
                // commas, so rows ann and bob give "///ann,bob: ".
                if (table.getSelectedRow() >= 0) {
                    int[] rowsCount = table.getSelectedRows();
                    ((RemoteUser) remoteUser).mainWindow.chatWindow.clientChat.setupPanelActive("Private");
                    JTextArea textArea = ((RemoteUser) remoteUser).mainWindow.chatWindow.privateWindow.chat.textField;
                    if (rowsCount.length == 1) {
                        String userName = ((UserWithIcon) model.getValueAt(table.getSelectedRow(), 0)).login;
                        // A single row with an empty login leaves the input unchanged.
                        if (userName == null || userName.length() == 0) {
                            return;
                        }
                        textArea.setText("/" + userName + ": ");
                    }
                    if (rowsCount.length > 1) {
                        String text = "///";
                        for (int i = 0; i < rowsCount.length; i++) {
                            String userName = ((UserWithIcon) model.getValueAt(rowsCount[i], 0)).login;
                            if (userName == null || userName.length() == 0) {
                                // Rows without a login are skipped, so no empty entry sits between
                                // commas.
                                continue;
                            }
                            text += userName + ",";
                        }
                        // Drops the trailing comma left by the loop before the colon is added.
                        text = text.substring(0, text.length() - 1);
                        text += ": ";
                        textArea.setText(text);
                    }
                    textArea.requestFocus();
                }
            }
        });

        JButton userInfo = new SimpleButton(RS.getString("UserInfo"));
        userInfo.setPreferredSize(new Dimension(userInfo.getPreferredSize().width, 17));
        userInfo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Player data is requested only when exactly one row is selected.
                if (table.getSelectedRow() >= 0 && table.getSelectedRows().length == 1) {
                    String userName = ((UserWithIcon) model.getValueAt(table.getSelectedRow(), 0)).login;
                    if (userName == null) {
                        return;
                    }
                    try {
                        remoteUser.send(new RequestPlayerDataMessage(userName, 1));
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            }
        });

        JPanel buttons = new JPanel(new BorderLayout());
        buttons.setBackground(PropertyUtils.getColorProperty("form.panel.bgcolor"));
        buttons.setOpaque(true);
        buttons.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createMatteBorder(1, 0, 0, 0, PropertyUtils.getColorProperty("chat.input.border.color")),
                BorderFactory.createEmptyBorder(0, 0, 0, 0)));
        buttons.add(GS_LookAndFeel.Blank(5));
        buttons.add(Box.createHorizontalGlue());
        final JToggleButton filterButton = getIconButton(PropertyUtils.getImageIconProperty("chat.menu.filtericon"));
        filterButton.setPreferredSize(new Dimension(17, 17));
        filterButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Each opening builds a new filter panel sized to the current width of the button
                // bar and replaces the previous one; closing only hides the pane.
                if (specialPane.isVisible()) {
                    specialPane.setVisible(false);
                } else {
                    specialPane.remove(m_filterPanel);
                    m_filterPanel = new FindFilterPanel(FindSubWindow.this, pUser, buttons.getWidth());
                    specialPane.add(m_filterPanel);
                    specialPane.setVisible(true);
                }
            }
        });
        JLabel refresh = new JLabel(RS.getString("Refreshing") + ":");
        refresh.setFont(new Font("tahoma", Font.PLAIN, 12));
        // Two-row grid: the caption spans three columns in row 0, and the stop, min and max labels
        // sit in columns 0 to 2 of row 1.
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.NONE;
        c.weighty = 0;
        c.weightx = 0;
        c.anchor = GridBagConstraints.NORTH;
        c.gridy = 0;
        c.gridx = 0;
        c.gridwidth = 3;
        c.gridheight = 1;
        JPanel refreshingPanel = new JPanel(layout);
        refreshingPanel.setPreferredSize(new Dimension(90, 40));
        layout.setConstraints(refresh, c);
        refreshingPanel.add(refresh);
        c.gridy = 1;
        c.gridwidth = 1;
        // The texts are resource keys; each array index is the rate id that refreshButtonId and
        // the timers use.
        String[] limitNames = new String[]{"stop", "min", "max"};
        for (int i = 0; i < 3; i++) {
            JPanel p = getButtonLabel(limitNames[i], i);
            c.gridx = i;
            layout.setConstraints(p, c);
            refreshingPanel.add(p);
        }
        JPanel leftPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 7, 0));
        leftPanel.setOpaque(false);
        leftPanel.add(usersMessage);
        leftPanel.add(userInfo);
        leftPanel.add(refreshingPanel);
        leftPanel.add(filterButton);

        buttons.add(leftPanel, BorderLayout.WEST);
        buttons.setPreferredSize(new Dimension(buttons.getPreferredSize().width, 40));
        box.add(buttons, BorderLayout.CENTER);
        m_contentPane.add(box, BorderLayout.SOUTH);
        // Mouse clicks on the table go to a popup menu listener built around this window.
        table.addMouseListener(new FindPopupMenuListener(this));
    }

    /**
     * Builds a 17 by 17 toggle button with no margin or icon gap, so the icon alone fills it.
     */
    public JToggleButton getIconButton(Icon pIcon) {
        JToggleButton button = new SimpleToggleButton(pIcon);
        button.setIconTextGap(0);
        button.setMargin(new Insets(0, 0, 0, 0));
        Dimension dimension = new Dimension(17, 17);
        button.setPreferredSize(dimension);
        button.setMaximumSize(dimension);
        return button;
    }

    /**
     * Creates the clickable label for rate num, styled bold yellow when selected and plain white
     * otherwise. A click restyles all three labels and stores num in refreshButtonId, which every
     * timer checks, so choosing stop (0) leaves all running timers idle. The method also starts
     * this rate's timer.
     */
    private JPanel getButtonLabel(String name, final int num) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setOpaque(false);
        refreshButton[num] = new FormLabel(" " + RS.getString(name) + " ");
        refreshButton[num].setFont(refreshButton[num].getFont().deriveFont(num == refreshButtonId ? Font.BOLD : Font.PLAIN));
        refreshButton[num].setForeground(num == refreshButtonId ? Color.YELLOW : Color.WHITE);
        refreshButton[num].setCursor(new Cursor(Cursor.HAND_CURSOR));
        refreshButton[num].addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                for (int i = 0; i < refreshButton.length; i++) {
                    refreshButton[i].setFont(refreshButton[i].getFont().deriveFont(num == i ? Font.BOLD : Font.PLAIN));
                    refreshButton[i].setForeground(num == i ? Color.YELLOW : Color.WHITE);
                }
                refreshButtonId = num;
            }
        });

        panel.add(refreshButton[num], BorderLayout.CENTER);
        setupTimer(num);

        return panel;
    }

    private void setupTimer(final int num) {
        // Slot 0 is the stop option and gets no timer.
        if (num == 0) {
            return;
        }
        // The periods come from the CONSTANTS map in the registration info: rate 1 reads RS2 and
        // rate 2 reads RS1, each truncated to a whole number.
        Map dicConstants = (Map) ((RemoteUser) remoteUser).mainWindow.registrationInfo.get("CONSTANTS");
        long limit = -1;
        switch (num) {
            case 1:
                limit = new Double(((DicConstants) dicConstants.get("RS2")).getValue()).longValue();
                break;
            case 2:
                limit = new Double(((DicConstants) dicConstants.get("RS1")).getValue()).longValue();
                break;
        }
        // The period is both the first delay and the interval. It is multiplied by 1000 because
        // java.util.Timer works in milliseconds, so a value of 30 refreshes every 30 seconds. A
        // value of zero or less makes scheduleAtFixedRate throw IllegalArgumentException.
        refreshTimer[num] = new Timer("Fing SubWindow - timer");
        refreshTimer[num].scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // Every timer keeps firing; only the one matching the selected label refreshes,
                // and it does so on the timer's own thread.
                if (num == refreshButtonId) {
                    refreshUserList();
                }
            }
        }, limit * 1000, limit * 1000);
    }

    @Override
    public String getHelpUrlId() {
        return helpUrl;
    }

    /**
     * Refreshes only while the chat window exists and is visible, so timer ticks send nothing when
     * it is hidden.
     */
    public synchronized final void refreshUserList() {
        if (((RemoteUser) remoteUser).mainWindow.chatWindow == null) {
            return;
        }
        if (!((RemoteUser) remoteUser).mainWindow.chatWindow.isVisible()) {
            return;
        }
        updateFiltersInformation();
    }

    /**
     * Rebuilds the combo box items: the current-room entry first, then the name of each of the
     * remote user's groups in the iteration order of its groups map.
     */
    public final void updateGroupsList() {
        groupsList.clear();
        groupsList.add(RS.getString("By current room"));
        Iterator i = ((RemoteUser) m_remoteUser).groups.values().iterator();
        while (i.hasNext()) {
            PlayerGroup group = (PlayerGroup) i.next();
            groupsList.add(group.Name);
        }
        groups.setSelectedIndex(0);
        // The new model wraps the rebuilt vector.
        groups.setModel(new DefaultComboBoxModel(groupsList));
        groups.revalidate();
        groups.repaint();
    }

    public final MyTableCellRenderer getRenderer() {
        return renderer;
    }

    /**
     * Builds the client message that clears the table and adds one row per allowed player in
     * playersData. For each location it assembles a vector of parts: location icon or text, game
     * played, ignore marks and game watched. That vector is stored for the renderer and also
     * turned into the third column's icon.
     */
    public static ClientMessage updatePlayersData(final Map playersData) {
        return new ClientMessage() {
            @SuppressWarnings({"unchecked"})
            public void process(RemoteUser remoteUser) throws Exception {
                MyDefaultTableModel model = remoteUser.mainWindow.chatWindow.findWindow.getModel();
                // Counts only rows actually added, so the renderer key matches the table row index
                // even when players are filtered out.
                long counter = 0;
                model.setRowCount(0);
                model.clearAllLocations();
                Iterator iterator = playersData.values().iterator();
                while (iterator.hasNext()) {
                    Vector v = new Vector();
                    FullPlayerLocation location = (FullPlayerLocation) iterator.next();
                    // Any location with a user name is recorded in the model, even if the group
                    // filter later keeps its row out of the table.
                    if (location.getUserName() != null && location.getUserName().length() != 0) {
                        model.addNewLocation(location);
                    }
                    // Hall id -2 is shown as tournaments, and hall 0 with room 0 as the lobby.
                    // Other halls show the hall icon, with -1 meaning a private room, followed by
                    // the room name.
                    if (location.getLocation().getHallId() == -2L) {
                        v.add(RS.getString("Tournaments"));
                        v.add("");
                    } else if (location.getLocation().getHallId() == 0 && location.getLocation().getRoomId() == 0
                            && location.getLocation().getRoomId() == 0) {
                        v.add(RS.getString("Lobby"));
                        v.add("");
                    } else {
                        long hallId = location.getLocation().getHallId();
                        long roomId = location.getLocation().getRoomId();
                        // The icon key is built from the hall id, so hall 3 uses chat.hall_3 and
                        // hall -1 uses chat.private.
                        v.add(PropertyUtils.getImageIconProperty(hallId == -1 ? "chat.private" : "chat.hall_" + hallId));
                        v.add(", " + getRoomName(remoteUser, hallId, roomId));
                    }

                    // An internal id of -1 means no game; otherwise the game number and its hall
                    // icon and room name follow a separator.
                    if (location.getPlayedInternalId() != -1) {
                        v.add("; ");
                        v.add(RS.getString("chatIgra") + location.getPlayedInternalId() + ", ");
                        long hallId = location.getPlayedHallId();
                        long roomId = location.getPlayedRoomId();
                        v.add(PropertyUtils.getImageIconProperty(hallId == -1 ? "chat.private" : "chat.hall_" + hallId));
                        v.add(", " + getRoomName(remoteUser, hallId, roomId));
                    }

                    long userId = location.getUserId();
                    // The ignored mark comes from the local ignore list and never appears on the
                    // user's own row; the next mark comes from the flag carried in the location.
                    if (remoteUser.mainWindow.chatWindow.m_IgnoreList.contains(new Long(userId)) && remoteUser.getId() != userId) {
                        v.add("; ");
                        v.add("(" + RS.getString("Is ignored") + ")");
                    }
                    if (location.getIgnoredFlag()) {
                        v.add("; ");
                        v.add("(" + RS.getString("Do ignore") + ")");
                    }
                    // A watched game is shown like a played one, with its number, hall icon and
                    // room name.
                    if (location.getSupervisedInternalId() != -1) {
                        v.add("; ");
                        v.add(RS.getString("chatNabludenie") + location.getSupervisedInternalId() + ", ");
                        long hallId = location.getSupervisedHallId();
                        long roomId = location.getSupervisedRoomId();
                        v.add(PropertyUtils.getImageIconProperty(hallId == -1 ? "chat.private" : "chat.hall_" + hallId));
                        v.add(", " + getRoomName(remoteUser, hallId, roomId));
                    }
                    // Collects the name of every group of the remote user that contains this
                    // player. Membership in Friends and Team gives "Friends,Team" once the
                    // trailing comma is cut.
                    Iterator i = null;
                    String groups = "";
                    i = remoteUser.groups.values().iterator();
                    while (i.hasNext()) {
                        PlayerGroup group = (PlayerGroup) i.next();
                        if (group == null) {
                            continue;
                        }
                        if (group.contains(userId)) {
                            groups += group.Name + ",";
                        }
                    }
                    if (groups.length() != 0) {
                        groups = groups.substring(0, groups.length() - 1);
                    }

                    boolean permission = false;

                    // A player in no group is shown only when the all-groups filter is active; a
                    // player in groups is shown when at least one of them is active.
                    if (groups.length() == 0) {
                        if (FilterPanel.ALL_GROUP_FILTER.getActive()) {
                            permission = true;
                        }
                    } else {
                        // The joined names are split back on commas, and each is looked up again
                        // by name to read its active flag.
                        Vector data = new Vector();
                        StringTokenizer st = new StringTokenizer(groups, ",");
                        while (st.hasMoreTokens()) {
                            data.add(st.nextToken());
                        }
                        for (int i1 = 0; i1 < data.size(); i1++) {
                            PlayerGroup group = remoteUser.getGroupByName((String) data.get(i1));
                            if (group != null && group.getActive()) permission = true;
                        }
                    }
                    // The whole vector goes to CommonMenu.getDifficultIconForTable; the result,
                    // cast to ImageIcon, fills the third column, and its width later drives the
                    // table's validate.
                    ImageIcon icon = (ImageIcon) CommonMenu.getDifficultIconForTable(v, null);

                    // The status icon key ends with the location's status id.
                    Icon statusIcon = PropertyUtils.getImageIconProperty("avatar.small.status."
                            + location.getNewStatusId());

                    String nick = location.getUserName();
                    if (permission) {
                        // A row holds the status icon with the nick, the joined group names, and
                        // the composed icon with empty text.
                        model.addRow(new Object[]{new UserWithIcon(statusIcon, nick), groups, new UserWithIcon(icon, "")});
                        // The description vector goes into the renderer's data map under the same
                        // row index as the row just added.
                        remoteUser.mainWindow.chatWindow.findWindow.getRenderer().data.put(new Long(counter), v);
                        counter++;
                    }
                }
                // The overridden validate resizes the table from the new rows; the thread then
                // sleeps 100 ms before revalidate and repaint.
                remoteUser.mainWindow.chatWindow.findWindow.getTable().validate();
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                remoteUser.mainWindow.chatWindow.findWindow.getTable().revalidate();
                remoteUser.mainWindow.chatWindow.findWindow.getTable().repaint();
            }

            // Private rooms (hall -1) are named from the private room map, falling back to the
            // generic Private room text when the id is absent. For other halls, room ids 1 to 4
            // map to fixed texts and any other id gives null.
            private String getRoomName(RemoteUser remoteUser, long hallId, long roomId) {
                if (hallId == -1) {
                    Map privateRoomData = remoteUser.mainWindow.room.roomButtons.m_privateRooms.m_privateRooms;
                    String privateRoomName = RS.getString("Private room");
                    if (privateRoomData.containsKey(new Long(roomId))) {
                        PrivateRoomMemberData privateRoomMemberData = (PrivateRoomMemberData) privateRoomData.get(new Long(roomId));
                        privateRoomName = privateRoomMemberData.name_ru;
                    }
                    return privateRoomName;
                }
                switch ((int) roomId) {
                    case 1:
                        return RS.getString("Pref");
                    case 2:
                        return RS.getString("Belot");
                    case 3:
                        return RS.getString("Gammon");
                    case 4:
                        return RS.getString("Kamorka");
                }
                return null;
            }
        };
    }

    @Override
    protected String getSubWindowPrefsId() {
        return "FindSW";
    }

    /**
     * Builds the three-column model and the table, styles it, and wraps it in a scroll pane inside
     * a panel.
     */
    private JPanel createTable() {
        model = new MyDefaultTableModel();
        model.setColumnCount(3);
        table = new JTable(model) {
            @Override
            public void validate() {
                // Sizes the table from its rows. The widest icon in column 2 plus 10, but at least
                // 100, is added to 220, with a floor of 290. A widest icon of 150 gives 160 and a
                // width of 380; an empty table gives 320. The height is 16 per row.
                int[] lengths = new int[model.getRowCount()];
                for (int i = 0; i < model.getRowCount(); i++) {
                    lengths[i] = ((UserWithIcon) model.getValueAt(i, 2)).ico.getIconWidth();
                }
                Arrays.sort(lengths);
                int maxColumnWidth = 100;
                int tempWidth = lengths.length == 0 ? 100 : lengths[lengths.length - 1] + 10;
                maxColumnWidth = Math.max(maxColumnWidth, tempWidth);
                Dimension dimension = new Dimension();
                dimension.width = Math.max(290, 220 + maxColumnWidth);
                dimension.height = model.getRowCount() * 16;
                table.setMinimumSize(dimension);
                table.setMaximumSize(dimension);
                table.setPreferredSize(dimension);
                // When getStateOver() is true, the available width is the parent's width less 5,
                // else this window's own width. If that is narrower than the table, auto resize is
                // turned off so the scroll pane scrolls sideways; otherwise the last column takes
                // the spare width.
                if (parent != null) {
                    int width = getStateOver() ? parent.getSize().width - 5 : getWindowSize().width;
                    table.setAutoResizeMode(width < table.getPreferredSize().width ? JTable.AUTO_RESIZE_OFF
                            : JTable.AUTO_RESIZE_LAST_COLUMN);
                }
                revalidate();
                repaint();
                super.validate();
            }

            // Keeps the header 25 pixels high across the table's current width on every
            // revalidate.
            public void revalidate() {
                if (getTableHeader() != null) {
                    getTableHeader().setPreferredSize(new Dimension(getSize().width, 25));
                }
                super.revalidate();
            }
        };

        table.setBackground(PropertyUtils.getColorProperty("users.bg.color"));
        table.setEnabled(true);
        table.setRowSelectionAllowed(true);
        table.setShowHorizontalLines(true);
        table.setShowVerticalLines(true);
        table.setRowHeight(PropertyUtils.getIntProperty("users.offset.y"));
        table.setGridColor(PropertyUtils.getColorProperty("chat.bg.color"));
        table.getColumnModel().getColumn(0).setHeaderValue(RS.getString("User"));
        table.getColumnModel().getColumn(1).setHeaderValue(RS.getString("Group"));
        table.getColumnModel().getColumn(2).setHeaderValue(RS.getString("Ignorance"));
        table.getTableHeader().setReorderingAllowed(false);
        table.getTableHeader().setBackground(PropertyUtils.getColorProperty("users.bg.color"));
        table.getTableHeader().setFont(PropertyUtils.getFontProperty("users.font.face", "users.font.size"));
        table.getTableHeader().setForeground(PropertyUtils.getColorProperty("users.font.color"));
        // The renderer is registered for Object, so it draws every column.
        table.setDefaultRenderer(Object.class, renderer);
        table.setLayout(new UsersWindowTableLayout(table.getColumnModel(), table.getColumnCount()));
        table.revalidate();

        BrownScrollPane scrollPane = new BrownScrollPane(table);
        scrollPane.getViewport().setOpaque(false);
        scrollPane.setViewportBorder(new EmptyBorder(0, 0, 0, 0));
        scrollPane.setOpaque(false);
        JLabel lab = new JLabel();
        lab.setOpaque(true);
        lab.setBackground(PropertyUtils.getColorProperty("users.bg.color"));
        scrollPane.setCorner(JScrollPane.UPPER_RIGHT_CORNER, lab);
        scrollPane.setBorder(new EmptyBorder(0, 0, 0, 0));
        JPanel iconPan = new JPanel(new BorderLayout());
        iconPan.setOpaque(false);
        iconPan.add(Box.createHorizontalStrut(1), BorderLayout.EAST);
        iconPan.setPreferredSize(new Dimension(16, (int) iconPan.getSize().getHeight()));
        JPanel pan = new JPanel(new BorderLayout());
        pan.setOpaque(false);
        pan.add(scrollPane, BorderLayout.CENTER);
        // refreshButtonBy is still BY_CURRENT_ROOM here, so this refresh never touches the combo
        // box or the nick field, which do not exist yet.
        refreshUserList();
        return pan;
    }

    public MyDefaultTableModel getModel() {
        return model;
    }

    public JTable getTable() {
        return table;
    }

    public RemoteUser getRemoteUser() {
        return remoteUser;
    }

    public Dimension getWindowSize() {
        return new Dimension(getWidth(), getHeight());
    }

    /**
     * Sends the request for the current mode. Current room asks the server for users sharing the
     * sender's location; group sends the nicks of the selected group's members; user sends the
     * typed nick.
     */
    public synchronized final void updateFiltersInformation() {
        Vector v = new Vector();

        try {
            switch (refreshButtonBy) {
                case BY_CURRENT_ROOM:
                    remoteUser.send(updateRoomList());
                    return;
                case BY_GROUP:
                    String groupName = (String) groups.getSelectedItem();
                    if (groupName == null || groupName.length() == 0) {
                        return;
                    }
                    PlayerGroup group = remoteUser.getGroupByName(groupName);
                    if (group == null) {
                        return;
                    }
                    Iterator i = group.hashPlayers.values().iterator();
                    while (i.hasNext()) {
                        UserData userData = (UserData) i.next();
                        if (userData == null) {
                            continue;
                        }
                        v.add(userData.Nick);
                    }
                    remoteUser.send(new PlayerLocated(v, null, false));
                    break;
                case BY_USER:
                    String text = userName.getText().trim();
                    // Nicks shorter than two characters fall back to the mode the combo box
                    // implies and run again; that mode is never BY_USER, so the recursion is one
                    // level deep.
                    if (text == null || text.length() < 2) {
                        refreshButtonBy = groups.getSelectedIndex() == 0 ? BY_CURRENT_ROOM : BY_GROUP;
                        updateFiltersInformation();
                        return;
                    }
                    remoteUser.send(new PlayerLocated(text, null, false));
                    break;
            }
        } catch (NullPointerException npe) {
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Returns the row of the player groups table whose group has this name (the last match if
     * several), or -1 when none does.
     */
    private int getUserGroupIndex(String name) {
        int userGroupIndex = -1;
        for (int i = 0; i < ((RemoteUser) remoteUser).mainWindow.playerInfo.card.tbPlayerGroups.getRowCount(); i++) {
            if (((PlayerGroup) ((RemoteUser) remoteUser).mainWindow.playerInfo.card.tbPlayerGroups.getClassAt(i)).Name.equals(name))
                userGroupIndex = i;
        }
        return userGroupIndex;
    }

    /**
     * Finds the id of the named group through the groups table and sends the change to the server.
     * It passes the selected row of that table so the reply can reload its member list. Send
     * failures are dropped.
     */
    public void processAddRemoveUserToFromGroup(String groupName, String userName, boolean add, boolean refresh) {
        int userGroupIndex = getUserGroupIndex(groupName);
        long userGroupId = ((PlayerGroup) ((RemoteUser) remoteUser).mainWindow.playerInfo.card.tbPlayerGroups
                .getClassAt(userGroupIndex)).ID;
        int screenGroupIndex = ((RemoteUser) remoteUser).mainWindow.playerInfo.card.tbPlayerGroupsSelectedRow;
        try {
            remoteUser.send(processAddRemoveUserToFromGroupMessage(userName, userGroupId, add, screenGroupIndex));
        } catch (Exception e) {
        }
    }

    /**
     * Runs on the server and ends quietly if the user, or the sender's group with that id, is
     * missing. Otherwise it calls the stored procedure with user id, group id and 1 for add or 0
     * for remove, for example (42,7,1). It then mirrors the change in the in-memory group and
     * sends the result back.
     */
    private static ServerMessage processAddRemoveUserToFromGroupMessage(final String userName, final long userGroupId,
                                                                        final boolean add, final int index) {
        return new ServerMessage() {
            public void process(Server server, ConnectionWithClient connection) throws Exception {
                User user = server.getUser(userName);
                if (user == null) {
                    return;
                }
                Group group = (Group) connection.user.getGroups().get(new Long(userGroupId));
                if (group == null) {
                    return;
                }
                String command = "SELECT * FROM prc_userdata_groups_members_modify";
                String parameters = "(" + user.getId() + "," + userGroupId + "," + (add ? 1 : 0) + ")";
                new TableObjectBridge().executeCustom(command + parameters);
                if (add) {
                    group.addUser(user.getId());
                } else {
                    group.removeUser(user.getId());
                }
                connection.send(updatePlayerGroups(group.name, user.userData, add, index));
            }
        };
    }

    private static ClientMessage updatePlayerGroups(final String groupName, final UserData userData, final boolean add,
                                                    final int index) {
        return new ClientMessage() {
            @SuppressWarnings({"unchecked"})
            public void process(RemoteUser remoteUser) throws Exception {
                // Empties the member table first, then removes the user from the group's player
                // map and from each change list of Players. Each step has its own catch, so a
                // missing group or list does not stop the rest.
                remoteUser.mainWindow.playerInfo.card.tbGroupMembers.setData(new HashMap());
                remoteUser.mainWindow.playerInfo.card.tbGroupMembers.loadChanges(new AlteredData());
                try {
                    remoteUser.getGroupByName(groupName).hashPlayers
                            .remove(Long.valueOf(userData.UIN));
                } catch (NullPointerException e) {
                }
                try {
                    remoteUser.getGroupByName(groupName).Players.deleted
                            .remove(Long.valueOf(userData.UIN));
                } catch (NullPointerException e) {
                }
                try {
                    remoteUser.getGroupByName(groupName).Players.inserted
                            .remove(Long.valueOf(userData.UIN));
                } catch (NullPointerException e) {
                }
                try {
                    remoteUser.getGroupByName(groupName).Players.changed
                            .remove(Long.valueOf(userData.UIN));
                } catch (NullPointerException e) {
                }
                // The add or remove runs only after those removals, so the user ends up in the map
                // exactly when add is true.
                if (add) {
                    remoteUser.getGroupByName(groupName).hashPlayers.put(new Long(userData.UIN), userData);
                } else {
                    remoteUser.getGroupByName(groupName).hashPlayers.remove(new Long(userData.UIN));
                }
                // -1 means no group row was selected; otherwise the member table is reloaded from
                // the group on that row.
                if (index != -1) {
                    PlayerGroup group = (PlayerGroup) remoteUser.mainWindow.playerInfo.card.tbPlayerGroups.getClassAt(index);
                    remoteUser.mainWindow.playerInfo.card.tbGroupMembers.setData(group.hashPlayers);
                    remoteUser.mainWindow.playerInfo.card.tbGroupMembers
                            .loadChanges(group.Players);
                }
            }
        };
    }

    /**
     * Runs on the server: collects the names of online users whose location equals the sender's,
     * then processes a PlayerLocated message for them directly on this connection.
     */
    private static ServerMessage updateRoomList() {
        return new ServerMessage() {
            @SuppressWarnings({"unchecked"})
            public void process(Server server, ConnectionWithClient connection) throws Exception {
                PlayerLocationAtServer myLocation = connection.user.getLocation();
                Vector v = new Vector();
                Enumeration enumeration = server.getOnlineUsersEnumeration();
                while (enumeration.hasMoreElements()) {
                    User user = (User) enumeration.nextElement();
                    if (user == null) {
                        continue;
                    }
                    if (myLocation.equals(user.getLocation())) {
                        v.add(user.getName());
                    }
                }
                new PlayerLocated(v, null, false).process(server, connection);
            }
        };
    }

    /**
     * Skips empty logins and the user's own nick, then asks the server to toggle the ignore state.
     */
    public void changeIgnoranceStatus(final String login) {
        if (login == null || login.length() == 0) {
            return;
        }
        if (remoteUser.getNick().equals(login)) {
            return;
        }
        try {
            remoteUser.send(saveIgnoranceInfo(login));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Runs on the server: flips the sender's ignore state for the named user and tells the client
     * the new state. An ignored user is removed from the list, any other user is added, and an
     * unknown login sends nothing.
     */
    public static ServerMessage saveIgnoranceInfo(final String login) {
        return new ServerMessage() {
            public void process(Server server, ConnectionWithClient connection) throws Exception {
                User user = server.getUser(login);
                if (user == null) {
                    return;
                }
                boolean newIgnoreStatus;
                if (connection.user.isIgnored(user.getId())) {
                    newIgnoreStatus = false;
                    connection.user.removeFromIgnoreList(user.getId());
                } else {
                    newIgnoreStatus = true;
                    connection.user.addToIgnoreList(user.getId());
                }
                connection.send(setupNewStatus(user.getId(), newIgnoreStatus));
            }
        };
    }

    /**
     * Runs on the client: mirrors the server's decision in the chat window's ignore list, adding
     * the id when ignoring starts and removing it when it ends.
     */
    private static ClientMessage setupNewStatus(final long userId, final boolean newIgnoreStatus) {
        return new ClientMessage() {
            public void process(RemoteUser remoteUser) throws Exception {
                ChatMainWindow chatMainWindow = remoteUser.mainWindow.chatWindow;
                if (chatMainWindow.m_IgnoreList.contains(userId)) {
                }
                if (newIgnoreStatus) {
                    chatMainWindow.m_IgnoreList.add(new Long(userId));
                } else {
                    chatMainWindow.m_IgnoreList.remove(new Long(userId));
                }
            }
        };
    }
}
