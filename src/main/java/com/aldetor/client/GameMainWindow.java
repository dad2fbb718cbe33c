/*
 * The main client window, which builds the lobby tab and a vertical right-hand toolbar when
 * constructed. On each login it adds the chat, player info, finance, tournament, saved-games,
 * settings and console buttons and the room, table, supervision and tournament tabs, creating each
 * only once. As games and supervision start and end it enables or disables those tabs and switches
 * between them. A glass pane, shown by block(true), catches mouse events and forwards them to the
 * component underneath, except inside the tab panel. It also builds a server message that looks up
 * the games this user arbitrates, throttled per user through a static map of timestamps.
 */
package com.aldetor.client;

import com.aldetor.client.chat.ChatMainWindow;
import com.aldetor.client.convention.Convention;
import com.aldetor.client.convention.ConventionWindow;
import com.aldetor.client.messages.RequestPlayerDataMessage;
import com.aldetor.client.other.FinanceInfoSubWindow;
import com.aldetor.client.other.LoadableDataComponent;
import com.aldetor.client.other.MainGameArea;
import com.aldetor.client.other.PlayerInfoSubWindow;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.other.TabbedFrame;
import com.aldetor.client.other.TournamentInfoSubWindow;
import com.aldetor.client.other.ViewInfoSubWindow;
import com.aldetor.client.other.ViewPlayerCard;
import com.aldetor.client.other.consolepanel.ConsoleSubWindow;
import com.aldetor.client.other.maintabs.GameTablePanel;
import com.aldetor.client.other.maintabs.LobbyPanel;
import com.aldetor.client.other.maintabs.RoomPanel;
import com.aldetor.client.other.maintabs.TournamentMainTab;
import com.aldetor.client.other.savedpanel.LoadSavedGamesWindow;
import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.client.resource.RS;
import com.aldetor.client.table.BackCardPicture;
import com.aldetor.client.table.InviteSubstituteWindow;
import com.aldetor.client.table.Table;
import com.aldetor.client.timer.CommonClientTimer;
import com.aldetor.gui.MainFrame;
import com.aldetor.gui.MainWindow;
import com.aldetor.gui.common.ButtonChoice;
import com.aldetor.gui.common.ModalWindowHolder;
import com.aldetor.gui.common.TabbedPanel;
import com.aldetor.gui.common.VerticalButton;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.HallsGamesData;
import com.aldetor.server.SavedGameInfo;
import com.aldetor.server.Server;
import com.aldetor.server.ServerRuntimeStats;
import com.aldetor.server.User;
import com.aldetor.server.messages.ServerMessage;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.Vector;
import java.util.WeakHashMap;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Holds the subwindows, tab panels and toolbar shared by the login, game and supervision methods
 * below; most fields are public and stay null until the constructor or loggedIn fills them.
 */
public class GameMainWindow extends MainWindow {
    public ChatMainWindow chatWindow = null;
    public PlayerInfoSubWindow playerInfo = null;
    public FinanceInfoSubWindow financeInfo = null;
    public TournamentInfoSubWindow tournamentInfo = null;
    public LoadSavedGamesWindow savedGamesWindow = null;
    public ViewInfoSubWindow viewPlayerInfo = null;
    public ConsoleSubWindow consoleInfo = null;
    public LobbyPanel lobby = null;
    public RoomPanel room = null;
    public GameTablePanel table = null;
    public GameTablePanel supervision = null;
    public TournamentMainTab tournamentTab = null;
    public RemoteUser remoteUser = null;
    public final JPanel rightButtons;
    public TabbedPanel tabs = null;
    /**
     * Collects the subwindows built in the constructor and in loggedIn: the view-player, chat,
     * player info, finance and tournament windows.
     */
    public final ArrayList commonWindows = new ArrayList();
    public final ArrayList gameWindows = new ArrayList();
    public final Map registrationInfo;
    public CommonClientTimer m_commonClientTimer;
    private final Component glass;
    private final MainGameArea mainArea;
    public final String m_version;
    /**
     * Set by close() while the exit confirmation is showing so a second call does not open another
     * dialog; the dialog's answer handler clears it again, whatever the answer.
     */
    public boolean m_closeWindowOpened = false;
    public static final int LOBBY_ACTIVATED = 0;
    public int panelActivated = 0;
    /**
     * gameIn sets the playing flag and gameOut clears it; supervisorIn and supervisorOut do the
     * same for the supervising flag.
     */
    public boolean m_isPlayingNow, m_isSupervisingNow;

    public VerticalButton mySavedGames;

    private JButton gameSettingsButton;

    @Override
    protected int getMinHeight() {
        return 500;
    }

    @Override protected int getMinWidth() {
        return 500;
    }

    /**
     * Maps a server-side User to the time of that user's last arbitrated-games lookup. Weak keys
     * let an entry go once its User is no longer referenced elsewhere. The map is synchronized
     * because the queued server task reads and writes it and the constructor clears it.
     */
    private static final Map lastGamesRequestTimes = Collections.synchronizedMap(new WeakHashMap());

    public GameMainWindow(MainFrame f,
                          JDialog d,
                          String caption,
                          LightweightConnection conn,
                          String pVersion,
                          ServerRuntimeStats pServerRuntimeStats,
                          Map pNews,
                          Map pRegistrationInfo)
            throws Exception {
        super(f, d, caption, pServerRuntimeStats);
        // The throttle timestamps are static, so they are reset here each time a new main window
        // is created.
        lastGamesRequestTimes.clear();
        // Read through super because this class overrides getGlassPane to return this field, which
        // is still null at this point.
        glass = super.getGlassPane();
        m_version = pVersion;
        // The window position is read first, the location is reset to 0,0, and the saved
        // coordinates are then passed to moveWindow.
        int x = (int)this.getX();
        int y = (int)this.getY();
        setLocation(0, 0, false);
        moveWindow(x, y, this);
        gluePermanent();
        // The timer, the resize listener and the subwindows below all take remoteUser, so it has
        // to be created before them.
        remoteUser = new RemoteUser(this, conn);
        registrationInfo = pRegistrationInfo;
        m_commonClientTimer = new CommonClientTimer(remoteUser);

        // On every resize the card spacing is recomputed from the new window width and pushed to
        // remoteUser.
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                int nextGap = calculateCardsGap();
                remoteUser.setCardsGap(nextGap);
            }
        });

        // All five mouse callbacks go to redispatch. The glass pane only receives events while
        // block(true) keeps it visible.
        MouseListener listener = new MouseListener() {
            public void mouseClicked(MouseEvent event) {
                redispatch(event);
            }

            public void mouseEntered(MouseEvent event) {
                redispatch(event);
            }

            public void mouseExited(MouseEvent event) {
                redispatch(event);
            }

            public void mousePressed(MouseEvent event) {
                redispatch(event);
            }

            public void mouseReleased(MouseEvent event) {
                redispatch(event);
            }
        };
        glass.addMouseListener(listener);

        // The view-player subwindow rebuilds its content as a ViewPlayerCard and returns an empty
        // help id.
        viewPlayerInfo = new ViewInfoSubWindow(remoteUser.mainWindow, RS.getString("View player"), remoteUser) {
            protected LoadableDataComponent recreateContent() {
                return new ViewPlayerCard(m_remoteUser, this);
            }
            public String getHelpUrlId() {
                return "";
            }
        };
        commonWindows.add(viewPlayerInfo);

        rightButtons = new JPanel();
        rightButtons.setOpaque(true);
        rightButtons.setBackground(PropertyUtils.getColorProperty("v_toolbar.bgcolor"));
        rightButtons.setLayout(new BoxLayout(rightButtons, BoxLayout.Y_AXIS));
        rightButtons.setBorder(BorderFactory.createMatteBorder(0, 1, 0, 0, PropertyUtils.getColorProperty("v_toolbar.border.left")));
        // Width 17 with an unbounded height lets the vertical toolbar stretch to the full height
        // of the window.
        rightButtons.setPreferredSize(new Dimension(17, Integer.MAX_VALUE));
        lobby = new LobbyPanel(this, remoteUser, RS.getString("Lobby"), pServerRuntimeStats, pNews, pRegistrationInfo);
        tabs = new TabbedPanel(this, remoteUser);
        tabs.addButton(lobby);
        tabs.setActiveDefault(lobby);
        // Every tab is disabled until enableTabs is called, but the lobby button is re-enabled so
        // the login form stays reachable, and the toolbar buttons start disabled.
        tabs.disable();
        lobby.getButton().setEnabled(true);
        TabbedPanel.setButtonsEnabled(rightButtons, false);
        getContentPane().setLayout(new BorderLayout());
        SpecialInnerBorder inner = new SpecialInnerBorder();
        getContentPane().add(inner, BorderLayout.CENTER);
        mainArea = new MainGameArea();
        mainArea.setAllComponents(tabs.component, rightButtons, tabs.innerPanel);
        inner.add(mainArea, BorderLayout.CENTER);
        setSize(getWidth(), getHeight());
        setVisible(true);
        lobby.authorization.login.requestFocusInWindow();
        // A coordinate of -1 is treated as having no saved position, and the window falls back to
        // 0,0 at 700 by 700.
        if (getLocation().getX() == -1 ||
            getLocation().getY() == -1) {
            setDefaultLocation();
        }

        doLayout();
        validate();
    }

    /**
     * Maps the window width linearly onto a card gap between minGap at 700 px and maxGap at 1200
     * px, clamping outside that range. For minGap 20 and maxGap 70, k = 50 / 500 = 0.1 and b = 20
     * - 70 = -50, so a width of 900 gives 40, 600 gives 20 and 1400 gives 70. The cast truncates
     * toward zero. If minGap exceeds maxGap, the outer min makes the result maxGap.
     */
    public int calculateCardsGap() {
        int minWidth = 700;
        int maxWidth = 1200;
        int minGap = PropertyUtils.getIntProperty("op.cards.offset");
        int maxGap = BackCardPicture.getCardWidth(RemoteUser.getCardSize().isSmall());

        double k = (maxGap - minGap) * 1.0 / (maxWidth - minWidth);
        double b = minGap - minWidth * k;

         return Math.min(maxGap, Math.max((int)(getWidth() * k + b), minGap));
    }

    @Override
    public String getHelpUrlId() {
        // Help depends on the tab currently shown, so it is taken from the active panel.
        return tabs.getActivePanel().getHelpUrl();
    }

    public void setDefaultLocation() {
        setLocation(0, 0);
        setSize(700, 700);
    }

    public final Component getGlassPane() {
        return glass;
    }

    /**
     * The point is converted into content-pane coordinates, and a negative y means the click is
     * above the content pane. A copy of the event, with coordinates relative to the deepest
     * component under the point, is dispatched to that component. Nothing is dispatched when no
     * component is found or when the deepest one sits inside the tab panel.
     */
    private void redispatch(MouseEvent e) {
        // Forward glass pane mouse events to the component underneath, except inside the tab panel
        Point glassPanePoint = e.getPoint();
        Component container = this.getContentPane();
        Point containerPoint = SwingUtilities.convertPoint(glass, glassPanePoint, container);
        if (containerPoint.y < 0) { //-we're not in the content pane
            return;
        }
        Component deepest = SwingUtilities.getDeepestComponentAt(container, containerPoint.x, containerPoint.y);
        // Used only as a null check together with deepest.
        Component component = container.getComponentAt(containerPoint.x, containerPoint.y);
        if (component != null && deepest != null) {
            boolean isInTabPanel = SwingUtilities.isDescendingFrom(deepest, tabs.innerPanel);
            if (isInTabPanel) {
                return;
            }
            Point componentPoint = SwingUtilities.convertPoint(glass, glassPanePoint, deepest);
            deepest.dispatchEvent(new MouseEvent(deepest, e.getID(), e.getWhen(), e.getModifiers(), componentPoint.x, componentPoint.y, e.getClickCount(), e.isPopupTrigger()));
        }
    }

    /**
     * Showing the glass pane puts it over the content, so mouse input passes through redispatch
     * instead of reaching components directly.
     */
    final void block(boolean block) {
        glass.setVisible(block);
    }

    /**
     * Asks for confirmation in a dialog tied to the glass pane; only a yes answer calls the
     * inherited close.
     */
    public void close() {
        if (m_closeWindowOpened)
            return;
        m_closeWindowOpened = true;
        ButtonChoice b = new ButtonChoice(this, RS.getString("Do you really want to exit?"), glass, ModalWindowHolder.EMPTY) {
            public void sendMessage(boolean b) throws Exception {
                m_closeWindowOpened = false;
                if (b) {
                    GameMainWindow.super.close();
                }
            }            
            public Box setupButtons() {
                return createButtons(aYES, aNO, null, null);
            }
        };
        b.setUsualLocation();
        b.setVisible(true);
    }

    /**
     * Closes through the inherited close with no confirmation dialog, unlike close().
     */
    public final void closeClient() {
        super.close();
    }

    public final void cleanUp() {
        remoteUser.logOff();
    }

    /**
     * The convention object builds its own accept or create window for the game and seat position;
     * this method only shows it.
     */
    public final void displayConvention(long gameId, Convention conv, int pos) {
        ConventionWindow convention = conv.getAcceptCreateWindow(gameId, remoteUser, pos);
        convention.setVisible(true);
    }

    public final void enableTabs() {
        tabs.enable();
    }

    /**
     * Creates the table panel if it does not exist yet and inserts its tab at index 2. Then it
     * enables that tab and hides the room's play-game box. room must already exist, which loggedIn
     * ensures.
     */
    public final void gameIn() {
        if (table == null) {
            table = new GameTablePanel(this, RS.getString("Game table"), RS.getString("Switch to game table"));
            tabs.addButton(table, 2);
        }
        table.button.setVisible(true);
        table.button.setEnabled(true);
        m_isPlayingNow = true;
        room.roomButtons.m_playGameBox.setVisible(false);
    }

    /**
     * Returns early when no login ever happened; room and chatWindow are created in the same
     * loggedIn call, so chatWindow is non-null once room is.
     */
    public final void loggedOff() {
        if (room == null) return;
        room.button.setVisible(false);
        chatWindow.getButton().setVisible(false);
    }

    /**
     * Disables the table tab, falls back to the room tab, shows the play-game box again and clears
     * chat preferences with status 1. removeSupervision uses status 2.
     */
    private synchronized void gameOut() {
        if (table != null) {
            table.button.setEnabled(false);
            tabs.setActiveTab(room, room.button, true);
        }
        m_isPlayingNow = false;
        room.roomButtons.m_playGameBox.setVisible(true);
        removeTableAndSupervisionPreferences(1);
    }

    /**
     * Subwindows, buttons and tabs are created only once, guarded by the null checks. A repeated
     * login reuses them.
     */
    public final void loggedIn(HallsGamesData pHallsGamesData, Map pPrivateRooms, Timestamp pPrivateRoomTerm, Vector pTurniri, boolean chatColor) {
        // A repeated login finds these windows already built and only re-adds their buttons
        // further down.
        if (chatWindow == null) {
            VerticalButton chatButton = VerticalButton.create(RS.getString("Chat"));
            chatButton.setToolTipText(RS.getString("Open chat window"));
            chatWindow = new ChatMainWindow(this, chatButton, RS.getString("Chat"), remoteUser, chatColor);
            commonWindows.add(chatWindow);
        }

        if (playerInfo == null) {
            JButton playerInfoButton = VerticalButton.create(RS.getString("Player info"));
            playerInfoButton.setToolTipText(RS.getString("Personal data"));
            // Opens the card's first tab and asks the server for this user's data by nick.
            playerInfoButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (playerInfo != null) {
                        try {
                            playerInfo.card.getTabbedPane().setSelectedIndex(0);
                            remoteUser.send(new RequestPlayerDataMessage(remoteUser.getNick(), 2));
                        }
                        catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            });
            // The settings button disables itself when it opens this window, so closing the window
            // re-enables it and clears its selected state.
            playerInfo = new PlayerInfoSubWindow(remoteUser.mainWindow, playerInfoButton, RS.getString("Player info"), remoteUser) {
                public void close() {
                    super.close();
                    gameSettingsButton.setEnabled(true);
                    gameSettingsButton.setSelected(false);
                    gameSettingsButton.repaint();
                }
            };
            commonWindows.add(playerInfo);
        }
        if (financeInfo == null) {
            VerticalButton financeButton = VerticalButton.create(RS.getString("Finance"));
            financeButton.setToolTipText(RS.getString("Your finance info"));
            financeButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (financeInfo != null) {
                        financeInfo.requestForFinancialInfo();
                    }
                }
            });
            // The finance button is created hidden. Other code has to make it visible.
            financeButton.setVisible(false);
            financeInfo = new FinanceInfoSubWindow(remoteUser.mainWindow, financeButton, RS.getString("Finance"), remoteUser);
            commonWindows.add(financeInfo);
        }

        if (tournamentInfo == null) {
            VerticalButton financeButton = VerticalButton.create(RS.getString("Tournaments"));
            financeButton.setToolTipText(RS.getString("Tournaments info"));
            financeButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (tournamentInfo != null) {
                    }
                }
            });
            tournamentInfo = new TournamentInfoSubWindow(remoteUser.mainWindow, financeButton, RS.getString("Tournaments"), remoteUser);
            commonWindows.add(tournamentInfo);
        }
        
        // The console window is built for every user, but its button is added to the toolbar only
        // for a console personal type.
        if (consoleInfo == null) {
            VerticalButton consoleButton = VerticalButton.create(RS.getString("Console"));
            consoleButton.setToolTipText(RS.getString("Administration tab"));
            consoleInfo = new ConsoleSubWindow(remoteUser.mainWindow, consoleButton, RS.getString("Console"), remoteUser);
        }

        // AWT removes a component from its current parent when it is added again, so on a repeated
        // login these buttons move to the end of the toolbar instead of appearing twice.
        rightButtons.add(chatWindow.getButton());
        rightButtons.add(playerInfo.getButton());
        rightButtons.add(financeInfo.getButton());
        rightButtons.add(tournamentInfo.getButton());
        if (mySavedGames == null) {
            mySavedGames = VerticalButton.create(RS.getString("My saved games"));
            mySavedGames.setToolTipText(RS.getString("Your saved games"));
            mySavedGames.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // The saved games window is built on a click when none exists. A later click
                    // shows the existing window again.
                    if (savedGamesWindow == null) {
                        savedGamesWindow = new LoadSavedGamesWindow(GameMainWindow.this, VerticalButton.create(RS.getString("My saved games")), RS.getString("My saved games"), remoteUser);
                        // The new window is filled from the lists already cached in
                        // rightButtonsData before the fresh arbitrated-games request goes out.
                        savedGamesWindow.updateSavedGamesList(remoteUser.rightButtonsData.mySavedGames);
                        savedGamesWindow.updateArbitratedGamesList(remoteUser.rightButtonsData.myArbitratedGames);
                        mySavedGames.setSelected(true);
                        try {
                            // Failures to send are only printed; the window stays open with the
                            // cached lists.
                            remoteUser.send(getArbitratedGamesList());
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    } else {
                        savedGamesWindow.open();
                    }
                }
            });
        }
        rightButtons.add(mySavedGames);
        if (gameSettingsButton == null) {
            gameSettingsButton = VerticalButton.create(RS.getString("Settings"));
            gameSettingsButton.setToolTipText(RS.getString("Settings"));
            gameSettingsButton.addActionListener(new ActionListener() {
                // Selects the card's second tab. If the window is hidden, it disables the settings
                // button, shows the window and calls windowOpened directly on each registered
                // listener. It then requests the player data in either case.
                public void actionPerformed(ActionEvent e) {
                    if (playerInfo != null) {
                        try {
                            playerInfo.card.getTabbedPane().setSelectedIndex(1);
                            if (!playerInfo.isVisible()) {
                                gameSettingsButton.setEnabled(false);
                                playerInfo.setVisible(true);
                                WindowListener[] listeners = playerInfo.getWindowListeners();
                                WindowEvent windowEvent = new WindowEvent(playerInfo, 100);
                                for (int i = 0; i < listeners.length; i++) {
                                    listeners[i].windowOpened(windowEvent);
                                }
                                validate();
                                repaint();
                            }
                            remoteUser.send(new RequestPlayerDataMessage(remoteUser.getNick(), 2));

                        }
                        catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            });
        }
        rightButtons.add(gameSettingsButton);
        if (remoteUser.getPersonalType().isConsole()) {
            rightButtons.add(consoleInfo.getButton());
        }

        // The room is built once, from the first login's hall, private-room and tournament data;
        // later calls do not pass their arguments to it.
        if (room == null) {
            room = new RoomPanel(
                    this,
                    remoteUser,
                    RS.getString("Room"),
                    pHallsGamesData,
                    pPrivateRooms,
                    pPrivateRoomTerm,
                    pTurniri);
        }
        // Table and supervision panels are created on the first login. Their tab buttons start
        // disabled until a game or supervision begins.
        if (tournamentTab == null) {
            table = new GameTablePanel(
                    this, RS.getString("Game table"), RS.getString("Switch to game table"));
            supervision = new GameTablePanel(
                    this, RS.getString("Supervision"), RS.getString("Switch to supervision"));
            tournamentTab = new TournamentMainTab(this, remoteUser);
            // The tabs are added in this order: room, table, supervision and tournament.
            tabs.addButton(room);
            tabs.addButton(table);
            tabs.addButton(supervision);
            tabs.addButton(tournamentTab);
        }
        room.button.setVisible(true);
        // Both game tabs stay disabled after login; gameIn and supervisorIn enable them.
        table.getButton().setEnabled(false);
        supervision.getButton().setEnabled(false);

        // Chat preferences are loaded only while the chat window is hidden.
        if (!chatWindow.isVisible()) {
            chatWindow.loadPrefs(true);
        }

        try {
            remoteUser.activeChat = true;
        } catch (Exception e) {

        }
    }
// клиент посылает на сервер сообщение, чтобы на клиента пришли игры,
// требующие его участия в качестве арбитра
    private static final ServerMessage getArbitratedGamesList() {
        // The message carries no data; on the server, process finds the user from the connection
        // and does nothing when the connection has no user.
        return(new ServerMessage() {
            public void process(Server server,
                    ConnectionWithClient connection)
                    throws Exception {
                final User u = connection.user;
                if (u != null) {
                    // The lookup is not done inside process; a Thread object holding it is added
                    // to the main selector thread's slave queue.
                    server.getMainSelectorThread().getSlaveQueue().addMessage(new Thread() {
                        public void run() {
                            try {
                                // Requests are throttled to one per 60 seconds for each user. The
                                // timestamps are kept per user in a static map, and a user's time
                                // is updated only after a lookup that does not throw.
                                Long last = (Long) lastGamesRequestTimes.get(u);
                                // The check uses a strict less-than. With the last lookup at
                                // 1,000,000 ms, a request at 1,060,000 is skipped and one at
                                // 1,060,001 runs. A user with no entry always runs.
                                if (last == null || (last.longValue() + 60000) < System.currentTimeMillis()) {
                                    server.findArbitratedGamesForUser(u);
                                    lastGamesRequestTimes.put(u, Long.valueOf(System.currentTimeMillis()));
                                }
                            }
                            catch (Exception e) {
                                e.printStackTrace(System.err);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Clears the game from the table panel when one exists, then always runs gameOut.
     */
    public final void removeGame() {
        if (table != null) {
            table.removeGame();
        }
        gameOut();
    }

    /**
     * Clears the supervised game and the supervision state, then removes chat preferences with
     * status 2.
     */
    public final void removeSupervision() {
        if (supervision != null) {
            supervision.removeGame();
        }
        supervisorOut();
        removeTableAndSupervisionPreferences(2);
    }

    /**
     * Delegates to the chat window's client chat, so chatWindow must exist. loggedIn creates it
     * before any game can start.
     */
    private final void removeTableAndSupervisionPreferences(int status) {
        chatWindow.clientChat.removeTableAndSupervisionPreferences(status);
    }

    /**
     * table must already exist. The game is attached under its own id, the table tab becomes
     * active, and the toolbar is revalidated and repainted.
     */
    public final void setGame(Table game) {
        table.setGame(game, game.getGameId());
        tabs.makePanelActive(table, true);
        rightButtons.validate();
        rightButtons.repaint();
    }

    public final void setActiveTabPanel(TabbedFrame frame) {
        tabs.makePanelActive(frame, true);
    }

    /**
     * supervisorIn runs first so the supervision tab exists and is enabled before the game is
     * attached and the tab is activated.
     */
    public final void setSupervisionGame(Table game) {
        supervisorIn();
        supervision.setGame(game, game.getGameId());
        tabs.makePanelActive(supervision, true);
        rightButtons.validate();
        rightButtons.repaint();
    }

    /**
     * Returns 0 when no table panel exists; otherwise the id comes from the panel.
     */
    public long getCurrentGameId() {
        return table == null ? 0 : table.getGameId();
    }

    /**
     * Returns 0 when no supervision panel exists.
     */
    public long getCurrentSupervisionId() {
        return supervision == null ? 0 : supervision.getGameId();
    }

    /**
     * Показывает окно приглашения сидеть за игроком, временно отошедшим от игры
     *
     * @param gameId id игры из которой отошел игрок и для которой приглашается игрок
     * @param tb     номер стола, за которым сидит игрок
     * @param name   - имя отходящего от игры игрока
     */
    public final void showSubstituteInvitation(long gameId, long tb, String name) {
        // The table name comes from remoteUser's table for gameId, and the window is tied to the
        // main window and its glass pane.
        InviteSubstituteWindow convention = new InviteSubstituteWindow(gameId, tb, remoteUser, name,
                                                                       remoteUser.getTable(gameId).getName(),
                                                                       remoteUser.mainWindow,
                                                                       remoteUser.mainWindow.getGlassPane());
        convention.setVisible(true);
    }

    /**
     * Creates the supervision panel if needed, appending its tab at the end. Then it enables the
     * tab and sets the supervising flag.
     */
    public final void supervisorIn() {
        if (supervision == null) {
            supervision = new GameTablePanel(this, RS.getString("Supervision"), RS.getString("Switch to supervision"));
            tabs.addButton(supervision);
        }
        supervision.button.setVisible(true);
        supervision.button.setEnabled(true);
        m_isSupervisingNow = true;
    }

    /**
     * supervision must be non-null. The tab is disabled and the room tab becomes active again.
     */
    private void supervisorOut() {
        supervision.button.setEnabled(false);
        tabs.setActiveTab(room, room.button, true);
        m_isSupervisingNow = false;
    }

    /**
     * Frames the main area with coloured strips. The left strip's width and the bottom strip's
     * height come from struts sized by properties. Each side strip also has a coloured top
     * rectangle of its own height, and a yellow label sits at the bottom right.
     */
    private static final class SpecialInnerBorder extends JPanel {
        final JPanel center = null;

        private SpecialInnerBorder() {
            setLayout(new BorderLayout());

            JPanel left = new JPanel(new BorderLayout());
            left.setBackground(PropertyUtils.getColorProperty("win.border.inner.color"));

            JPanel right = new JPanel(new BorderLayout());
            right.setBackground(PropertyUtils.getColorProperty("win.border.inner.color"));

            JPanel bottom = new JPanel(new BorderLayout());
            bottom.setBackground(PropertyUtils.getColorProperty("win.border.inner.color"));

            Component leftComponent = Box.createHorizontalStrut(PropertyUtils.getIntProperty("win.border.inner.left.width"));
            Component bottomComponent = Box.createVerticalStrut(PropertyUtils.getIntProperty("win.border.inner.bottom.height"));


            Component leftTopComponent = Box.createVerticalStrut(PropertyUtils.getIntProperty("win.border.inner.top.rect.1.height"));
            Component rightTopComponent = Box.createVerticalStrut(PropertyUtils.getIntProperty("win.border.inner.top.rect.2.height"));

            JPanel leftTop = new JPanel(new FlowLayout(FlowLayout.LEFT,0,0));
            leftTop.setBackground(PropertyUtils.getColorProperty("win.border.inner.top.rect.1.color"));

            JPanel rightTop = new JPanel(new FlowLayout(FlowLayout.LEFT,0,0));
            rightTop.setBackground(PropertyUtils.getColorProperty("win.border.inner.top.rect.2.color"));

            leftTop.add(leftTopComponent);
            rightTop.add(rightTopComponent);

            left.add(leftTop, BorderLayout.NORTH);
            right.add(rightTop, BorderLayout.NORTH);

            // Only the left side gets a width strut, so the right side's width comes from its top
            // rectangle alone.
            left.add(leftComponent, BorderLayout.CENTER);

            bottom.add(bottomComponent);
            JLabel label = new JLabel();
            label.setSize(PropertyUtils.getIntProperty("win.border.inner.bottom.height"),17);
            label.setOpaque(true);
            label.setBackground(Color.YELLOW);
            bottom.add(label, BorderLayout.EAST);
            super.add(left, BorderLayout.WEST);
            super.add(right, BorderLayout.EAST);
            super.add(bottom, BorderLayout.SOUTH);
        }
    }

    /**
     * Delegates to the lobby panel.
     */
    public void addNewSavedGame(SavedGameInfo data) {
        lobby.addNewSavedGame(data);
    }

    /**
     * Delegates to the chat window's client chat, so chatWindow must already exist.
     */
    public void setupChatColor(boolean color) {
        chatWindow.clientChat.setupChatColor(color);
    }
}
