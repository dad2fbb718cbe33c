/*
 * Builds the lobby tab of the client window and reacts to login. The constructor creates the tab
 * button and the login form, then fills a framed panel in three regions. The left column holds the
 * logo and version, the login form, an empty halls/rooms holder, links and news. The top row holds
 * a red status label. The centre shows welcome text, live statistics, the tournaments table and
 * help text. After a successful login, setAfterAuthorization hides the form, saves or clears the
 * stored credentials and fills the halls/rooms holder. The methods that use the hall and room
 * panels depend on that call having run.
 */
package com.aldetor.client.other.maintabs;

import com.Ostermiller.util.Browser;
import com.aldetor.client.GameMainWindow;
import com.aldetor.client.other.AuthorizationForm;
import com.aldetor.client.other.FramedPanel;
import com.aldetor.client.other.GameHallsPanel;
import com.aldetor.client.other.GameRoomsPanel;
import com.aldetor.client.other.HashTableFilterSorter;
import com.aldetor.client.other.LinksPanel;
import com.aldetor.client.other.LobbyStatisticPanel;
import com.aldetor.client.other.LobbyTournamentsPanel;
import com.aldetor.client.other.NewsPanel;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.other.TabbedFrame;
import com.aldetor.client.other.UnselectableTextPane;
import com.aldetor.client.other.UserDataPanel;
import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.client.resource.RS;
import com.aldetor.client.table.MovingContainer;
import com.aldetor.gui.common.AbstractHashTableModel;
import com.aldetor.gui.common.DTable;
import com.aldetor.gui.common.FormLabel;
import com.aldetor.gui.common.GreenScrollPane;
import com.aldetor.gui.common.HorizontalButton;
import com.aldetor.server.HallsGamesData;
import com.aldetor.server.SavedGameInfo;
import com.aldetor.server.ServerRuntimeStats;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URL;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.border.EmptyBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Registered with the main window as a tab; the window activates it through the button and asks it
 * for its panel, selection state and help path.
 */
public class LobbyPanel extends JPanel implements TabbedFrame {
    private static final int m_topOffset = 50;
    private HorizontalButton button = null;

    /**
     * Created before the left column is built, because createLeftPanel adds this same instance to
     * the layout.
     */
    public final AuthorizationForm authorization;

    private FramedPanel frame;
    private HashTableFilterSorter sorter = new HashTableFilterSorter(new TablesModel());
    private DTable m_tableOfTables;
    private RemoteUser remoteUser;
    private UserDataPanel m_userDataPanel;
    private JPanel m_hallsRoomsPanel;
    private GameRoomsPanel m_gameRoomsPanel;
    private GameHallsPanel m_gameHallsPanel;
    private LinksPanel m_linksPanel;
    public LobbyStatisticPanel statisticPanel;
    public LobbyTournamentsPanel tournamentsPanel;
    private NewsPanel m_newsPanel;
    /**
     * A vertical box with a 9 px top and 20 px right empty border, set up once in the constructor.
     */
    private final Box m_serverRuntimeStats;
    private GameMainWindow gameMainWindow;
    private JLabel m_someInfoMessage;


    /**
     * The order of steps matters. The tab button comes first, then the login form, which
     * createLeftPanel needs. createTopPanel creates the label that setInfoMessage writes to.
     * createIntroPanel creates statisticPanel, which setAfterAuthorization calls into later.
     */
    public LobbyPanel(final GameMainWindow gameMainWindow, RemoteUser remoteUser, String title, ServerRuntimeStats pServerRuntimeStats, Map news, Map pRegistrationInfo) {
        this.gameMainWindow = gameMainWindow;
        setTabbedPaneButton(title, gameMainWindow);
        this.remoteUser = remoteUser;
        authorization = new AuthorizationForm(remoteUser, gameMainWindow, pRegistrationInfo);
        setOpaque(false);
        setLayout(new BorderLayout());
        m_serverRuntimeStats = Box.createVerticalBox();
        m_serverRuntimeStats.setBorder(BorderFactory.createEmptyBorder(9, 0, 0, 20));

        frame = new FramedPanel();
        frame.setLeftContent(createLeftPanel(gameMainWindow.m_version, news));
        frame.setTopContent(createTopPanel());
        frame.setCenterContent(createIntroPanel(news, pServerRuntimeStats));
        add(frame, BorderLayout.CENTER);
    }

    /**
     * Does nothing until setAfterAuthorization has created both the halls and rooms panels, so it
     * is safe to call before login.
     */
    public void setHallsRoomsPanelVisible(boolean status) {
        if (m_gameHallsPanel == null || m_gameRoomsPanel == null) {
            return;
        }

        m_gameHallsPanel.setVisible(status);
        m_gameRoomsPanel.setVisible(status);
    }

    private Component createTopPanel() {
        Box box = Box.createVerticalBox();
        // Puts a 43 px gap above the status label.
        box.add(Box.createVerticalStrut(50 - 7));
        box.add(createButtonPanel());
        return box;
    }

    /**
     * Relies on the label created by createButtonPanel during construction.
     */
    public void setInfoMessage(String status) {
        m_someInfoMessage.setText(status);
    }

    private Component createButtonPanel() {
        m_someInfoMessage = new JLabel();
        m_someInfoMessage.setOpaque(false);
        m_someInfoMessage.setFont(m_someInfoMessage.getFont().deriveFont(Font.BOLD, 20.0f));
        m_someInfoMessage.setForeground(Color.RED);

        JPanel buttons = new JPanel(new BorderLayout());
        buttons.setOpaque(false);
        JPanel topPanel = new JPanel(new FlowLayout());
        topPanel.setOpaque(false);
        topPanel.setBorder(new EmptyBorder(-5, -5, -5, -5));
        topPanel.add(m_someInfoMessage);
        buttons.add(topPanel, BorderLayout.SOUTH);
        return buttons;
    }

    private JPanel createLeftPanel(String version, Map news) {
        JPanel leftPanel = new JPanel();
        leftPanel.setOpaque(false);
        leftPanel.setLayout(new BoxLayout(leftPanel, BoxLayout.Y_AXIS));
        leftPanel.add(getLabelPanel(version));
        leftPanel.add(authorization);

        // Left empty here; it only gains the user, halls and rooms panels once
        // setAfterAuthorization runs.
        m_hallsRoomsPanel = new JPanel();
        m_hallsRoomsPanel.setOpaque(false);
        m_hallsRoomsPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 7));
        m_hallsRoomsPanel.setLayout(new BoxLayout(m_hallsRoomsPanel, BoxLayout.Y_AXIS));

        leftPanel.add(m_hallsRoomsPanel);
        m_linksPanel = new LinksPanel();
        leftPanel.add(m_linksPanel);
        m_newsPanel = new NewsPanel(news);
        leftPanel.add(m_newsPanel);
        return leftPanel;
    }

    /**
     * Static, so other screens can build the same logo block. The logo sits above a small version
     * line, and clicking anywhere in the block opens the club site in the system browser; any
     * IOException is only printed. The block is wrapped in a centred panel capped at 151 px wide
     * (85 + 66) and its own height plus 10, with 30 px of space above and 5 px below.
     */
    public static JComponent getLabelPanel(String version) {
        JLabel lab = new JLabel(RS.getString("version") + " " + version);
        lab.setFont(lab.getFont().deriveFont(9.0f));
        // The 73 px left inset shifts the version text so it sits under the logo rather than at
        // its left edge.
        lab.setBorder(BorderFactory.createEmptyBorder(0, 73, 0, 0));

        Box vb = Box.createVerticalBox();
        vb.add(new JLabel(PropertyUtils.getImageIconProperty("foe.logo")));
        vb.add(lab);
        vb.setCursor(MovingContainer.dropCursor);
        vb.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                try { Browser.displayURL("http://www.boardclub.example/"); } catch (java.io.IOException ex) { ex.printStackTrace(); }
            }
        });

        JPanel pan = new JPanel(new FlowLayout(FlowLayout.CENTER));
        pan.setOpaque(false);
        pan.setMaximumSize(new Dimension(85 + 66, vb.getPreferredSize().height + 10));
        pan.add(vb);

        Box box = Box.createVerticalBox();
        box.add(Box.createVerticalStrut(30));
        box.add(pan);
        box.add(Box.createVerticalStrut(5));
        return box;
    }

    /**
     * A click makes this panel the active tab. A press repaints the strip of the main window from
     * y = 25 that covers the tab buttons plus 5 px each way, so the pressed look is redrawn at
     * once.
     */
    private void setTabbedPaneButton(String title, final GameMainWindow gameMainWindow) {
        button = HorizontalButton.create(title, PropertyUtils.getIntProperty("main.tabs.left.offset"));
        button.setToolTipText(RS.getString("Move to lobby"));
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                gameMainWindow.setActiveTabPanel(LobbyPanel.this);
            }
        });
        button.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                gameMainWindow.repaint(0, 25, gameMainWindow.tabs.buttons.getSize().width + 5, gameMainWindow.tabs.buttons.getSize().height + 5);
            }
        });
    }

    public Container getPanel() {
        return this;
    }

    /**
     * The lobby does nothing when it becomes active or inactive; switching tabs only changes the
     * button state through setSelected.
     */
    public void activate() {
    }

    public void deactivate() {
    }

    /**
     * Help path relative to the site's base address, used by the main window's help action.
     */
    public String getHelpUrl() {
        return "club/";
    }

    public void setSelected(boolean status) {
        button.setSelected(status);
        button.repaint();
    }

    public AbstractButton getButton() {
        return button;
    }

    public void loginError(int pLoginResult) {
        authorization.loginError(pLoginResult);
    }

    /**
     * Hides the login form before rebuilding the left column. Either stores the encrypted
     * password, user name and autologin = "1", or removes each of those keys that is present. It
     * then replaces the halls/rooms holder's contents, so calling it again does not stack
     * duplicate panels.
     */
    public void setAfterAuthorization(HallsGamesData pHallsGamesData, Map pPrivateRooms, ServerRuntimeStats pRuntimeStats) {
        authorization.setVisible(false);

        // Holds this panel's monitor so the three preference writes or removals run as one block
        // with respect to other code that locks the panel.
        synchronized (this) {
            if (authorization.getSavaPasswordStatus()) {
                gameMainWindow.setPref("pass", authorization.getEncryptedPassword());
                gameMainWindow.setPref("user", authorization.getLoginName());
                gameMainWindow.setPref("autologin", "1");
            } else {
                // Each key is removed only if getPref finds it, so clearing works even when
                // nothing was saved.
                if (gameMainWindow.getPref("autologin") != null)
                    gameMainWindow.removePref("autologin");
                if (gameMainWindow.getPref("user") != null)
                    gameMainWindow.removePref("user");
                if (gameMainWindow.getPref("pass") != null)
                    gameMainWindow.removePref("pass");
            }
        }
        m_userDataPanel = new UserDataPanel(remoteUser, RS.getString("User") + ": " + remoteUser.getNick());
        m_gameHallsPanel = new GameHallsPanel(remoteUser, RS.getString("Halls:"), pHallsGamesData, true);
        m_gameRoomsPanel = new GameRoomsPanel(remoteUser, RS.getString("Game rooms:"), pHallsGamesData, true);

        // Fixes the rooms panel's preferred width at 140 px and keeps the height it computed.
        m_gameRoomsPanel.setPreferredSize(new Dimension(140, m_gameRoomsPanel.getPreferredSize().height));

        m_hallsRoomsPanel.removeAll();
        m_hallsRoomsPanel.add(m_userDataPanel);
        m_hallsRoomsPanel.add(m_gameHallsPanel);
        m_hallsRoomsPanel.add(m_gameRoomsPanel);
        m_hallsRoomsPanel.add(Box.createVerticalGlue());
        m_hallsRoomsPanel.add(Box.createHorizontalGlue());
        // statisticPanel always exists by now, because the constructor built it in
        // createIntroPanel.
        statisticPanel.setMouseListeners();
    }


    /**
     * Builds the centre column from top to bottom: welcome HTML, the statistics row, a clickable
     * tournaments title, a one-row-high tournaments table and a scrollable help HTML pane.
     */
    private Component createIntroPanel(Map news, ServerRuntimeStats pRuntimeStats) {
        // Prepares the browser launcher. The logo, the tournaments title and the help links all
        // call displayURL only on later clicks, after this has run.
        Browser.init();
        Box intro = Box.createVerticalBox();

        Box welcome = Box.createHorizontalBox();

        intro.setBorder(BorderFactory.createEmptyBorder(3, 18, 3, 3));
        JTextPane wel = new UnselectableTextPane();
        wel.setContentType("text/html; charset=utf-8");
        // Width is unlimited but height is capped at 60 px, so the welcome text cannot push the
        // statistics down.
        wel.setMaximumSize(new Dimension(Integer.MAX_VALUE, 60));
        URL welcomeUrl = null;
        try {
            // A file URL with no host and a relative path, so it is read relative to the process
            // working directory. A failure here or in setPage is only printed and the pane stays
            // empty.
            welcomeUrl = new URL("file", "", "sys/info/welcome_lobby.dat");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            wel.setPage(welcomeUrl);
        } catch (IOException e) {
            e.printStackTrace();
        }
        wel.setOpaque(false);
        wel.setEditable(false);

        wel.setForeground(Color.WHITE);
        welcome.add(wel);

        intro.add(Box.createVerticalStrut(10));
        intro.add(welcome);

        intro.add(Box.createVerticalStrut(10));
        Box statHolder = Box.createHorizontalBox();
        statisticPanel = new LobbyStatisticPanel(remoteUser);
        try {
            // Asks the server for statistics right away, then restarts the timers that refresh
            // room statistics and tournaments. Any exception is printed, and the statistics panel
            // is still added to the layout.
            remoteUser.send(LobbyStatisticPanel.getStatisticInfoFromServer());
            ((RemoteUser) remoteUser).mainWindow.m_commonClientTimer.restartRoomStatisticTimer();
            ((RemoteUser) remoteUser).mainWindow.m_commonClientTimer.restartClientTournamentsTimer();
        } catch (Exception e) {
            e.printStackTrace();
        }
        statHolder.add(statisticPanel);
        statHolder.add(Box.createHorizontalStrut(25));
        statHolder.add(Box.createHorizontalGlue());
        intro.add(statHolder);
        intro.add(Box.createVerticalStrut(5));
        FormLabel tournamentTitle = new FormLabel("<HTML>" + RS.getString("Tournaments List. Choose tournament to register.") + "</HTML>");
        tournamentTitle.setCursor(new Cursor(Cursor.HAND_CURSOR));
        tournamentTitle.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                try { Browser.displayURL("http://www.boardclub-intl.example/support/?id=286"); } catch (java.io.IOException ex) { ex.printStackTrace(); }
            }
        });
        tournamentTitle.setFont(new Font("tahoma", Font.BOLD, 11));
        tournamentTitle.setForeground(Color.WHITE);
        Box titleBox = Box.createHorizontalBox();
        titleBox.add(tournamentTitle);
        titleBox.add(Box.createHorizontalGlue());
        intro.add(titleBox);
        intro.add(Box.createVerticalStrut(5));

        // The table header goes in the column-header slot so it stays fixed while the rows scroll.
        // The maximum, preferred and minimum sizes are all set to 16 px high, so the box layout
        // gives this pane exactly that height. The pane itself is handed to LobbyTournamentsPanel.
        JScrollPane jsp = new GreenScrollPane(null);
        tournamentsPanel = new LobbyTournamentsPanel(remoteUser, jsp);
        jsp.setColumnHeaderView(tournamentsPanel.tournamentsTable.getTableHeader());
        jsp.getColumnHeader().setOpaque(false);
        jsp.setViewportView(tournamentsPanel);
        jsp.setBorder(null);
        jsp.getViewport().setOpaque(false);
        jsp.setOpaque(false);
        jsp.setBackground(Color.yellow);
        jsp.setMaximumSize(new Dimension(Integer.MAX_VALUE, 16));
        jsp.setPreferredSize(new Dimension(Integer.MAX_VALUE, 16));
        jsp.setMinimumSize(new Dimension(Integer.MAX_VALUE, 16));
        jsp.revalidate();

        intro.add(jsp);
        intro.add(Box.createVerticalStrut(5));

        Box bottom = Box.createHorizontalBox();
        JScrollPane jsp1 = new GreenScrollPane(null);
        JTextPane infoPane = new UnselectableTextPane();
        infoPane.setOpaque(false);
        infoPane.setEditable(false);
        URL infoUrl = null;
        try {
            infoUrl = new URL("file", "", "sys/info/help.dat");
        } catch (Exception e) {
            e.printStackTrace();
        }
        infoPane.setContentType("text/html; charset=utf-8");
        try {
            infoPane.setPage(infoUrl);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Only ACTIVATED events (clicks) open a page, not hover events. The link's raw href text
        // from getDescription is passed to the browser, so relative or unusual links reach it
        // unchanged.
        infoPane.addHyperlinkListener(new HyperlinkListener() {

            public void hyperlinkUpdate(HyperlinkEvent e) {
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                    try { Browser.displayURL(e.getDescription()); } catch (java.io.IOException ex) { ex.printStackTrace(); }
                }
            }
        });
        jsp1.setViewportView(infoPane);
        jsp1.setBorder(null);
        jsp1.getViewport().setOpaque(false);
        jsp1.setOpaque(false);
        jsp1.setBackground(Color.yellow);
        bottom.add(jsp1);
        intro.add(bottom);

        intro.add(Box.createVerticalStrut(10));

        return intro;
    }


    /**
     * Requires setAfterAuthorization to have created the halls and rooms panels; it only changes
     * which hall and room they show.
     */
    public void movedToNewHallRoom(int pHallId, long pRoomId) {
        m_gameHallsPanel.setHall(pHallId);
        m_gameRoomsPanel.setRoom(pRoomId);
    }

    /**
     * The row goes through the filter/sorter that wraps a TablesModel, not into the model
     * directly.
     */
    public void addNewSavedGame(SavedGameInfo data) {
        sorter.addRow(data);
    }

    /**
     * Five column titles. Each row object is cast to SavedGameInfo. Column 1 gives the id as a
     * string, column 2 gives the date and column 4 gives the players. Columns 0 and 3 give null,
     * so those cells render empty.
     */
    static final class TablesModel extends AbstractHashTableModel {
        TablesModel() {
            setColumnNames(new String[]{RS.getString("Statuses"), RS.getString("GameID"), RS.getString("GameType"), RS.getString("CurrentStatus"), RS.getString("Players")});
        }

        public final Object getValueAt(int rowIndex, int columnIndex) {
            SavedGameInfo panel = (SavedGameInfo) getClassAt(rowIndex);
            switch (columnIndex) {
                case 1:
                    return String.valueOf(panel.id);
                case 2:
                    return panel.date;
                case 4:
                    return panel.players;
            }
            return null;
        }
    }

    /**
     * Returns null until setAfterAuthorization has run; the same holds for the two getters below.
     */
    public GameHallsPanel getGamesHallsPanel() {
        return m_gameHallsPanel;
    }

    public GameRoomsPanel getGamesRoomsPanel() {
        return m_gameRoomsPanel;
    }

    public UserDataPanel getUserDataPanel() {
        return m_userDataPanel;
    }

}
