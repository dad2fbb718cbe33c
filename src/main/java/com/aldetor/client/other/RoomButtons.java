/*
 * Builds the lobby room screen as a Swing panel: a left column of user, hall, room and
 * private-room panels, a top area with the room title, action buttons, table filters and a
 * tournament table, and a center that switches between a flowing set of table visuals and a
 * sortable table-of-tables. Table data enters through movedToNewHallRoom, addNewTableSorted,
 * updateTableWith and removeTableButton, which keep the visual in centerPanel and the row in
 * m_tableOfTables in step, with row changes queued on the Swing event thread. Selections go
 * through m_roomGroup to the selected item's updateButtons, which is passed this panel;
 * setTableSelected and setUserSelected then show only the action buttons that the current rights
 * and state allow. The free, playing and replaceable check boxes, together with the substitute
 * rules in canSeeSubstitute, decide which tables are visible.
 */
package com.aldetor.client.other;

import com.aldetor.client.convention.ConventionInvisibleOptions;
import com.aldetor.client.convention.ConventionWindow;
import com.aldetor.client.convention.CreateConventionInitializer;
import com.aldetor.client.convention.DynamicElementSelector;
import com.aldetor.client.messages.TrySuperviseTableMessage;
import com.aldetor.client.other.maintabs.LobbyPanel;
import com.aldetor.client.other.maintabs.TournamentMainTab;
import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.client.resource.RS;
import com.aldetor.client.substitutes.SubstituteAvailableFor;
import com.aldetor.client.tournaments.TournamentRegistrationAdapter;
import com.aldetor.client.tournaments.TournamentsTablePlanel;
import com.aldetor.gui.RoomsCheckBox;
import com.aldetor.gui.common.AbstractHashTableModel;
import com.aldetor.gui.common.BlinkingButton;
import com.aldetor.gui.common.ButtonlessSubWindow;
import com.aldetor.gui.common.DTable;
import com.aldetor.gui.common.FormMenu;
import com.aldetor.gui.common.FormPopupMenu;
import com.aldetor.gui.common.GS_LookAndFeel;
import com.aldetor.gui.common.GreenButton;
import com.aldetor.gui.common.GreenScrollPane;
import com.aldetor.gui.common.GreenToggleButton;
import com.aldetor.gui.common.ModalWindowHolder;
import com.aldetor.gui.common.WiseFlowLayout;
import com.aldetor.server.ClientGameUser;
import com.aldetor.server.CompleteClientGameUser;
import com.aldetor.server.HallsGamesData;
import com.aldetor.server.PrivateRoomData;
import com.aldetor.server.tournaments.TournamentInfo;
import com.aldetor.server.tournaments.TournamentsUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

@SuppressWarnings("serial")
public final class RoomButtons extends JPanel {
	final public RemoteUser remoteUser;	
	private final HallsGamesData m_hallsGamesData;
	private final Vector m_turniri; 
	
	private final ButtonlessSubWindow m_infoWindow;

	/**
	 * Glass component handed on to each ConventionWindow opened by the New Game button.
	 */
	private Component m_glass; 

	private JPanel centerPanel;
	private final Component centerTable;
	/**
	 * Tracks which table visual or player is selected; it is created with the listener from
	 * getSelectionListener, so every selection change reaches updateButtons.
	 */
	private final RoomGroup m_roomGroup;
	private JButton  supervisePlayerButton, superviseAllButton;
    public JButton joinButton;
    public JButton realTournamentRegistrationButton;
    public JButton cancelTournamentRegistrationButton;
	public JButton newGameButton;
	private JButton backToGameButton;
	    
    /**
     * Keyed by the table id as a Long; besides display, it is the lookup store that getTableData
     * and getTableVisual read through getClassByKey.
     */
    private DTable m_tableOfTables;
    private JCheckBox filter_Playing, filter_Replaceable, filter_Free;
    private TablesFilter m_tablesFilter;
    
	/**
	 * Scroll pane around centerPanel; it and centerTable start with opposite visibility, and the
	 * toggle button flips both, so exactly one of them shows.
	 */
	private final JComponent centerRooms;
    
	private UserDataPanel m_userDataPanel;
	public GameHallsPanel m_gameHalls;
	private GameRoomsPanel m_gameRooms;
	
	private HallsGamesData.PlayerRights m_playerRights;
	public PrivateRoomsPanel m_privateRooms;
	private JLabel m_roomTitle;
	public Component m_playGameBox;
	public boolean enableReturnToTable = false;
	public TournamentRegistrationAdapter tournamentRegistrationAdapter;
	/**
	 * Set by movedToNewHallRoom and read by the visibility overrides of the join, new-game and
	 * tournament buttons and by the join and registration actions.
	 */
	public long hallId, roomId;
	public boolean privateMoneyGame;	
	public JLabel testLabel;
	public TournamentsTablePlanel tournamentTablePanel;
    /**
     * Builds the three frame regions in a fixed order, because later builders read fields that
     * earlier ones create.
     */
    public RoomButtons(RemoteUser pRemoteUser, HallsGamesData pHallsGamesData, Map pPrivateRooms, java.sql.Timestamp pPrivateRoomTerm, Vector pTurniri, ViewInfoSubWindow pInfoWindow, Component pGlass)
    {
        remoteUser = pRemoteUser;
        m_turniri = pTurniri;
        m_hallsGamesData = pHallsGamesData;
        m_infoWindow = pInfoWindow;
        m_glass = pGlass;
        // Must exist before any table visual is created, since addNewTableButton hands it to
        // createTablePanel.
        m_roomGroup = new RoomGroup(getSelectionListener());
        setLayout(new BorderLayout());
        FramedPanel frame;
        // Runs first because createFilterPanel, called from here, creates the filter check boxes
        // that createCenterTablePanel passes to TablesFilter, and because the buttons that later
        // methods hide must already exist.
        Component topPanel = createTopPanel();
        centerRooms = createCenterPanel();
        centerTable = createCenterTablePanel();
        // The room view shows first; the table view appears only after the toggle button is
        // pressed.
        centerTable.setVisible(false);
        Box b = Box.createVerticalBox();
        b.add(centerRooms);
        b.add(centerTable);
        frame = new FramedPanel();
        frame.setLeftContent(createLeftPanel(pRemoteUser.mainWindow.m_version, pPrivateRooms, pPrivateRoomTerm));
        frame.setTopContent(topPanel);
        frame.setCenterContent(b);
        add(frame, BorderLayout.CENTER);
        setSize(getPreferredSize());
    }

    /**
     * The returned listener passes this panel to the newly selected item, so that item decides
     * which action buttons to show.
     */
    private SelectionListener getSelectionListener()
    {
        SelectionListener list = new SelectionListener() {
				public void actionPerformed(Selectable selected)
				{
					selected.updateButtons(RoomButtons.this);
				}
            };
        return list;
    }

    /**
     * The supervise buttons are hidden only when nothing is selected; with a selection, their
     * state from the last setTableSelected or setUserSelected call is kept.
     */
    public void refreshAll()
    {
        if (m_roomGroup.getSelected()==null) {
            superviseAllButton.setVisible(false);
            supervisePlayerButton.setVisible(false);
        }
    }

    /**
     * Creates the room view: table visuals flow left to right and wrap, with a vertical scroll bar
     * only.
     */
    private JScrollPane createCenterPanel()
    {
        centerPanel = new JPanel(new WiseFlowLayout(FlowLayout.LEFT)) {
            public Dimension getPreferredSize() {
                // A fixed preferred width of 200 with the layout's own height lets the scroll pane
                // narrow the panel so WiseFlowLayout wraps rows, while its full height drives
                // vertical scrolling.
                return new Dimension(200, getLayout().preferredLayoutSize(this).height);
            }
        };
        centerPanel.setOpaque(false);
        GreenScrollPane formScrollPane2 = new GreenScrollPane(centerPanel,
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        formScrollPane2.getViewport().setOpaque(false);
        formScrollPane2.setOpaque(false);
        formScrollPane2.setViewportBorder(BorderFactory.createEmptyBorder());
        formScrollPane2.setBorder(BorderFactory.createEmptyBorder(13,5,8,5));
        return formScrollPane2;
    }


    /**
     * Creates the table view: a DTable over a filtering, sorting model of TableData rows, with one
     * row per table keyed by table id.
     */
    private Component createCenterTablePanel()
    {
        Box box = Box.createVerticalBox();
        box.setBorder(BorderFactory.createEmptyBorder(17,8,8,8));
        HashTableFilterSorter sorter = new HashTableFilterSorter(
				new TablesModel(remoteUser));

        m_tablesFilter = new TablesFilter(filter_Free, filter_Playing);
        sorter.setFilter(m_tablesFilter);
        m_tableOfTables = new DTable(sorter);
        sorter.setTableHeader(m_tableOfTables.getTableHeader());
        ((HashTableFilterSorter.RoomButtonsTableOfTablesHeaderRenderer) m_tableOfTables.getTableHeader().getDefaultRenderer()).setCellHeight(22);
        m_tableOfTables.setRowHeight(20);
        m_tableOfTables.setCellSelectionEnabled(false);
        m_tableOfTables.setRowSelectionAllowed(true);
        m_tableOfTables.setWatchChanges(false);
        m_tableOfTables.setDefaultRenderer(Box.class, new BoxCellRenderer());
        m_tableOfTables.setDefaultRenderer(Object.class, new NoBorderCellRenderer());
        m_tableOfTables.setBackground(m_tableOfTables.getSelectionBackground());
        // Selecting a row selects that row's TableData, so the table view drives the same
        // selection path and button updates as clicking a visual.
        m_tableOfTables.getSelectionModel().addListSelectionListener(
                new ListSelectionListener() {
                    public void valueChanged(ListSelectionEvent e) {
                        // The selected row is -1 when the selection is cleared, and nothing is
                        // selected in that case.
                        if (m_tableOfTables.getSelectedRow() != -1) {
                            ((TableData) m_tableOfTables.getData().get(m_tableOfTables.getSelectedKey())).select();
                        }
                    }
                });
        TableColumnModel columnModel = m_tableOfTables.getColumnModel();
        // Column 0 holds the status box, column 1 the game id and column 4 the player list,
        // matching the column order in TablesModel.
        columnModel.getColumn(0).setPreferredWidth(95);
        columnModel.getColumn(1).setPreferredWidth(50);
        columnModel.getColumn(4).setPreferredWidth(200);
        m_tableOfTables.addMouseListener(new TablesPopupListener());
        GreenScrollPane pane = new GreenScrollPane(m_tableOfTables);
        pane.setOpaque(false);
        pane.getViewport().setOpaque(false);
        pane.setBorder(BorderFactory.createEmptyBorder());
        box.add(pane);
        return box;
    }

    /**
     * The title is shown in upper case; a null argument throws NullPointerException.
     */
    public void setRoomTitle(String roomTitle)
    {
        m_roomTitle.setText(roomTitle.toUpperCase());
    }

    /**
     * Resets the screen for a new hall and room, then fills it with pTables. The local hallId
     * parameter shadows the field, which is assigned from it further down.
     */
    public void movedToNewHallRoom(int hallId, PrivateRoomData pRoomData, int pRights, List pTables)
    {
        // Passing false queues the table clear on the event thread; because addNewTableButton
        // later queues its addRow calls behind it, the clear runs before the new rows appear.
        removeAllTableButtons(false);
        m_gameHalls.setHall(hallId);
        m_gameRooms.setRoom(pRoomData.roomId);
        setRoomTitle(pRoomData.toString());
        this.roomId = pRoomData.roomId;
        m_privateRooms.setPrivateRoom(pRoomData.roomId);
        m_playerRights = new HallsGamesData.PlayerRights(pRights);
        this.hallId = hallId;
        // The play box holding New Game and PLAY is shown only when the rights allow playing and
        // at least one sub-game exists for this hall and room; the list found is kept for the New
        // Game dialog.
        if (m_playerRights.canPlay()) {
            m_avaibleSubGames = getSubgamesInCurrentHallRoom(hallId, pRoomData.roomId);
            if (m_avaibleSubGames!=null) {
                m_playGameBox.setVisible(true);
            } else {
                m_playGameBox.setVisible(false);
            }
        } else {
            m_playGameBox.setVisible(false);
        }
        // Tables are added only after hallId and roomId are stored, so buttons created for them
        // already see the new values.
        addAllTablesSorted(pTables);
        newGameButton.setEnabled(true);
    }

    /**
     * Adds tables in ascending internal number by sorting the numbers and then, for each, finding
     * the first table with that number. Example: numbers 7, 3 and 5 give the order 3, 5, 7. An
     * empty list returns at once.
     */
    private void addAllTablesSorted(List pTables) {
        if (pTables.size() == 0) return;
        long[] internalNumbers = new long[pTables.size()];
        for (int i = 0; i < pTables.size(); i++) {
            internalNumbers[i] = ((TableData) pTables.get(i)).getInternalNumber();
        }
        Arrays.sort(internalNumbers);
        for (int i = 0; i < pTables.size(); i++)
        {
            for (int j = 0; j < pTables.size(); j++)
            {
                if (internalNumbers[i] == ((TableData) pTables.get(j)).getInternalNumber())
                {
                    addNewTableButton(((TableData) pTables.get(j)));
                    break;
                }
            }
        }
    }

    /**
     * Appends the table to the end of the center panel without sorting; synchronized on this
     * panel.
     */
    public synchronized void addNewTableSorted(TableData data)
    {
        addNewTableButton(data);
    }

    /**
     * True only when the user has at least one joinable position, the table has a free seat, the
     * rights allow playing, and the main window is not playing a game now. Example: 3 of 4 seats
     * taken and a joinable position give true unless another condition fails.
     */
    boolean canPlayTable(TableData pTableData)
    {
    	if (TableDataVisual.getPositionsCanJoin(pTableData, remoteUser.getId()).size() == 0) return false;
        return ( (pTableData.getTakenSpacesCount() < pTableData.getTotalPlayers())
                && m_playerRights.canPlay() && !((RemoteUser) remoteUser).mainWindow.m_isPlayingNow);
    }

    /**
     * All supervision checks share the same conditions: the table is full (taken seats equal total
     * seats), the user is not supervising now, and the table is neither the current supervision
     * nor the current game; each adds its own flag from TableData.
     */
    boolean canSuperviseTable(TableData pTableData)
    {
        return ( pTableData.isOtkritoeNabljudenie() && !((RemoteUser) remoteUser).mainWindow.m_isSupervisingNow && ((RemoteUser) remoteUser).mainWindow.getCurrentSupervisionId() != pTableData.getTableId() && ((RemoteUser) remoteUser).mainWindow.getCurrentGameId() != pTableData.getTableId() && (pTableData.getTakenSpacesCount() == pTableData.getTotalPlayers()));
    }
    
    boolean canSuperviseClosedTable(TableData pTableData)
    {
        return ( pTableData.isZakritoeNabljudenie() && !((RemoteUser) remoteUser).mainWindow.m_isSupervisingNow && ((RemoteUser) remoteUser).mainWindow.getCurrentSupervisionId() != pTableData.getTableId() && ((RemoteUser) remoteUser).mainWindow.getCurrentGameId() != pTableData.getTableId() && (pTableData.getTakenSpacesCount() == pTableData.getTotalPlayers()) );
    }

    boolean canSupervisePlayer(TableData pTableData, long pPlayerId)
    {
        return ( pTableData.isIndividualnoeNabljudenie() && !((RemoteUser) remoteUser).mainWindow.m_isSupervisingNow && ((RemoteUser) remoteUser).mainWindow.getCurrentSupervisionId() != pTableData.getTableId() && ((RemoteUser) remoteUser).mainWindow.getCurrentGameId() != pTableData.getTableId() && (pTableData.getTakenSpacesCount() == pTableData.getTotalPlayers()) );
    }

    /**
     * Creates the left column: a label panel for the version on top, then the user, hall, room and
     * private-room panels stacked vertically, with glue taking up any spare space.
     */
    public Component createLeftPanel(String pVersion, Map pPrivateRooms, Timestamp pPrivateRoomTerm)
    {
        m_userDataPanel = new UserDataPanel(remoteUser, RS.getString("User")+": "+remoteUser.getNick());
        m_gameHalls = new GameHallsPanel(remoteUser, RS.getString("Halls:"), m_hallsGamesData, false);
        m_gameRooms = new GameRoomsPanel(remoteUser, RS.getString("Game rooms:"), m_hallsGamesData, false);
        m_privateRooms = new PrivateRoomsPanel(remoteUser, RS.getString("Private Rooms:"), pPrivateRooms, pPrivateRoomTerm);
        m_privateRooms.setMinimumSize(new Dimension(139,20));
        JPanel OtherThenlogoPanel = new JPanel();
        JPanel leftPanel = new JPanel();
        OtherThenlogoPanel.setOpaque(false);
        OtherThenlogoPanel.setBorder(BorderFactory.createEmptyBorder(0,5,0,7));
        OtherThenlogoPanel.setLayout(new BoxLayout(OtherThenlogoPanel, BoxLayout.Y_AXIS));
        OtherThenlogoPanel.add(m_userDataPanel);
        OtherThenlogoPanel.add(m_gameHalls);
        OtherThenlogoPanel.add(m_gameRooms);
        OtherThenlogoPanel.add(m_privateRooms);
        leftPanel.setOpaque(false);
        leftPanel.setLayout(new BoxLayout(leftPanel,BoxLayout.Y_AXIS));
        leftPanel.add(LobbyPanel.getLabelPanel(pVersion));
        leftPanel.add(OtherThenlogoPanel);
        leftPanel.add(Box.createVerticalGlue());
        leftPanel.add(Box.createHorizontalGlue());
        return leftPanel;
    }

    /**
     * Null means no sub-games were found for the current hall and room; the New Game button does
     * nothing while it is null.
     */
    private ConventionInvisibleOptions[] m_avaibleSubGames = null;

    /**
     * Collects the convention options a new game may use in this hall and room.
     */
    private ConventionInvisibleOptions[] getSubgamesInCurrentHallRoom(int pHallId, long pRoomId ) {
        List conventionInvisibleOptionses = new ArrayList();
        // Hall -1 takes every non-null entry among the first 28 of ALL_CONVENTIONS and returns
        // that array, which is never null, even if empty.
        if (pHallId == -1) {
            for (int i=0; i < 28; i++) {
                ConventionInvisibleOptions options = ConventionInvisibleOptions.ALL_CONVENTIONS[i];
                if (options != null) conventionInvisibleOptionses.add(options);
            }
            return (ConventionInvisibleOptions[]) conventionInvisibleOptionses.toArray(new ConventionInvisibleOptions[0]);
        }
        // Keys are {hall, room} pairs stored as long arrays; each key matching both ids
        // contributes the options at its sub-game's gameType index, skipping null entries.
        for (Iterator iterator = m_hallsGamesData.subGames.keySet().iterator(); iterator.hasNext();) {
            long[] lHallRoom = (long[]) iterator.next();
            if (lHallRoom[0]==pHallId && lHallRoom[1]==pRoomId) {
                int index = ((HallsGamesData.SubGame) m_hallsGamesData.subGames.get(lHallRoom)).gameType;
                ConventionInvisibleOptions options = ConventionInvisibleOptions.MAP_ALL_CONVENTIONS[index];
                if (options != null) conventionInvisibleOptionses.add(options);
            }
        }
        // Returns null rather than an empty array, which movedToNewHallRoom uses to hide the play
        // box.
        if (conventionInvisibleOptionses.size() == 0)
        {
            return null;
        }
        return (ConventionInvisibleOptions[]) conventionInvisibleOptionses.toArray(new ConventionInvisibleOptions[0]);
    }

    /**
     * Creates the top area: a grid with the room title above the button row on the left, the
     * filter check boxes to the right spanning both rows, and the tournament table below.
     */
    private Component createTopPanel()
    {
        Box box = Box.createVerticalBox();
        box.setBorder(BorderFactory.createEmptyBorder(8,15,5,15));
        box.setOpaque(false);

        JPanel panel = new JPanel(new GridBagLayout());
        panel.setOpaque(false);
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1;
        c.weighty = 1;
        c.anchor = GridBagConstraints.WEST;
        c.fill=GridBagConstraints.NONE;
        m_roomTitle = new JLabel();
        m_roomTitle.setFont(PropertyUtils.getFontProperty("room.title"));
        m_roomTitle.setForeground(PropertyUtils.getColorProperty("room.title.font.color"));
        m_roomTitle.setBorder(BorderFactory.createEmptyBorder(25,0,10,0));
        panel.add(m_roomTitle, c);

        c.gridx = 0;
        c.gridy = 1;
        c.weighty = 0;
        panel.add(createButtonPanel(), c);

        c.gridx = 1;
        c.gridy = 0;
        c.weightx = 0;
        c.gridheight = 2;
        c.anchor = GridBagConstraints.SOUTHWEST;
        c.fill=GridBagConstraints.NONE;
        // Spanning two rows with SOUTHWEST anchoring aligns the filter box with the bottom of the
        // button row.
        panel.add(createFilterPanel(), c);

        box.add(panel);
        box.add(Box.createVerticalStrut(7));
        tournamentTablePanel = new TournamentsTablePlanel(m_hallsGamesData,remoteUser);
        box.add(tournamentTablePanel);
        return box;
    }

    /**
     * Creates the New Game button; it is built inside m_playGameBox, so both that box and the
     * button's own rule decide whether it shows.
     */
    private JButton getNewGameButton()
	{
		newGameButton = new GreenButton(RS.getString("New Game"))
		{
			// Reporting invisible here also hides the button from Swing layout, so
			// setVisible(true) has no effect while the user has a tournament id or hallId is 4.
			public boolean isVisible()
			{
				return (remoteUser.getUserTournamentId() == 0 && hallId != 4) ? super.isVisible() : false;
			}
		};
		newGameButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				// The dialog opens only when movedToNewHallRoom found sub-games for the current
				// hall and room; the current roomId and hallId are passed to it.
				if(m_avaibleSubGames != null)
				{
					ConventionWindow convention =
						new ConventionWindow(
							new DynamicElementSelector(-1L, remoteUser),
							m_avaibleSubGames,
							new CreateConventionInitializer(),
							((RemoteUser)remoteUser).mainWindow, m_glass, ModalWindowHolder.SELF, remoteUser, roomId, hallId);
					convention.setVisible(true);
				}
			}
		});
		return newGameButton;
	}

	/**
	 * Helpers for action buttons that start hidden and show only once a selection makes them
	 * apply.
	 */
	static JButton createButton(String s, ActionListener actionListener)
    {
        JButton butt = new GreenButton(s);
        butt.setVisible(false);
        butt.addActionListener(actionListener);
        return butt;
    }

    static JButton createBlinkingButton(String s, ActionListener actionListener)
	{
		JButton butt = new BlinkingButton(s, "GreenButton.", "GoldButton.");
		butt.setVisible(false);
		butt.addActionListener(actionListener);
		return butt;
	}
    
    /**
     * Creates the button row. New Game and PLAY share m_playGameBox so movedToNewHallRoom can hide
     * both together; the other buttons sit directly in the row.
     */
    private Component createButtonPanel()
    {
    	JPanel butt = new JPanel(new FlowLayout(FlowLayout.LEADING, 0, 0));
        butt.setBorder(BorderFactory.createEmptyBorder());
        butt.setOpaque(false);
        
        m_playGameBox = Box.createHorizontalBox();
        Box b_newGameButton = (Box)m_playGameBox;
        b_newGameButton.add(getNewGameButton());
        backToGameButton = new BlinkingButton(RS.getString("Return to the game"), "GreenButton.", "GoldButton.");
        backToGameButton.setVisible(false);
        butt.add(backToGameButton);
        
        // Hidden by the same tournament-id and hallId rule as the New Game button, whatever
        // setVisible was last called with.
        joinButton = new BlinkingButton(RS.getString("PLAY"), "GreenButton.", "GoldButton.")
        {
        	public boolean isVisible()
			{
        		return (remoteUser.getUserTournamentId() == 0 && hallId != 4) ? super.isVisible() : false;
			}
        };
        joinButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                try {
                    if (m_roomGroup.getSelected() != null) {
                    	// The current hall and room are stored on the user before joining, so
                    	// later code that reads them sees the room the join started from.
                    	remoteUser.m_gameHallId = hallId;
                    	remoteUser.m_gameRoomId = roomId;
                    	m_roomGroup.getSelected().join();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        b_newGameButton.add(joinButton);        
        b_newGameButton.add(GS_LookAndFeel.Blank(8));     
        
        butt.add(b_newGameButton);
        
        // Unlike the isVisible overrides, this rule is applied when setVisible is called, so a
        // change to hallId takes effect only at the next setVisible call.
        realTournamentRegistrationButton = new BlinkingButton(RS.getString("Tournament register"), "GreenButton.","GoldButton.") {
            @Override
            public void setVisible(boolean aFlag){
            	if (remoteUser.getUserTournamentId() == 0 && hallId == 4){
            		super.setVisible(aFlag);	
            	} else {
            		super.setVisible(false);
            	}
            }
        };
        realTournamentRegistrationButton.setVisible(false);                
        realTournamentRegistrationButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                	// Reads the selected tournament through the main window's room panel and sends
                	// a registration-form request for it, or with -1 when none is selected.
                	TournamentInfo info = ((RemoteUser) remoteUser).mainWindow.room.roomButtons.tournamentTablePanel.getSelectedTournament();                    
                    remoteUser.send(
                            TournamentsUtils.updatingRegistrationFormFromServer(roomId, (info !=null)? info.getId() : -1)
                    );
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

            }
        });
        // hallId is still 0 during construction, so this call leaves the button hidden.
        realTournamentRegistrationButton.setVisible(true);
        butt.add(realTournamentRegistrationButton);
        
        // Shown only while the user has a tournament id, checked when setVisible is called.
        cancelTournamentRegistrationButton = new GreenButton(RS.getString("To unregister")){
        	public void setVisible(boolean aFlag){
        		if (remoteUser.getUserTournamentId() != 0){
        			super.setVisible(aFlag);
        		} else {
        			super.setVisible(false);
        		}
        	}
        };
        cancelTournamentRegistrationButton.setVisible(true);
        cancelTournamentRegistrationButton.addActionListener(new TournamentMainTab.TournamentUnRegistrationButtonActionListener(remoteUser));        
        butt.add(cancelTournamentRegistrationButton);
        
        // Asks the selected item to supervise its table; with no selection nothing happens.
        superviseAllButton = createButton(RS.getString("Supervise all"), new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				try {
					if (m_roomGroup.getSelected() != null) {
						m_roomGroup.getSelected().supervise();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
        butt.add(superviseAllButton);

        supervisePlayerButton = createButton(RS.getString("Supervise player"),
            new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						m_roomGroup.getSelected().supervise();
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
				}
		});
        butt.add(supervisePlayerButton);

        butt.add(GS_LookAndFeel.Blank(8));
        
        // Swaps between the room view and the table view; both center components stay built, and
        // only their visibility changes.
        JToggleButton button = new GreenToggleButton(RS.getString("Switch to Table view"));
        button.addActionListener(new ActionListener()
        {
			public void actionPerformed(ActionEvent e)
			{
			    centerRooms.setVisible(!centerRooms.isVisible());
			    centerTable.setVisible(!centerTable.isVisible());
			}
        });
        butt.add(button);
        
        return butt;
    }

    /**
     * Creates the three table filters; any change to any of them re-runs filterChanged for all
     * tables.
     */
    private JComponent createFilterPanel()
    {
        Box filters = Box.createVerticalBox();
        filter_Free = new RoomsCheckBox(RS.getString("FreeTables"), true);
        filter_Replaceable = new RoomsCheckBox(RS.getString("ReplaceableTables"), true);
        filter_Playing = new RoomsCheckBox(RS.getString("PlayingTables"), true);
        ActionListener listener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				filterChanged();
			}
		};
        filter_Free.addActionListener(listener);
        filter_Playing.addActionListener(listener);
        filter_Replaceable.addActionListener(listener);
        filters.add(filter_Free);
        filters.add(filter_Replaceable);
        filters.add(filter_Playing);
        return filters;
    }


    /**
     * Opens a context menu for the table-of-tables row under the mouse.
     */
    private final class TablesPopupListener extends MouseAdapter {

		/**
		 * Both press and release are checked because which of them is the popup trigger depends on
		 * the platform.
		 */
		public final void mousePressed(MouseEvent e)
		{
			maybeShowPopup(e);
		}

		public final void mouseReleased(MouseEvent e)
		{
			maybeShowPopup(e);
		}

		private void maybeShowPopup(MouseEvent e)
		{
			if (e.isPopupTrigger())
			{
				// Copies the event with no modifiers, one click and the popup flag off, so
				// replaying it selects the row like a plain left click; with the flag off, this
				// listener's own handling of the copy stops without recursion.
				MouseEvent event = new MouseEvent(
					(Component) e.getSource(),
					e.getID(),
					e.getWhen(),
					0,
					e.getX(),
					e.getY(),
                    1,
					false,
					1);
				// Every listener, including the table's selection handler, gets a press and a
				// release, so the row under the cursor is selected before the menu is built.
				for (int i = 0; i < m_tableOfTables.getMouseListeners().length; i++)
				{
					MouseListener mouseListener = m_tableOfTables.getMouseListeners()[i];
					mouseListener.mousePressed(event);
					mouseListener.mouseReleased(event);
				}
				if (m_tableOfTables.getSelectedRow() != -1)
				{
					final TableData tableData =
						(TableData) m_tableOfTables.getClassByKey(
							m_tableOfTables.getSelectedKey());
					// Starts from the visual's own popup and adds a submenu with one item per
					// seated player that canSupervisePlayer allows; choosing an item sends a
					// supervision request for that table and player with false as the last
					// argument.
					FormPopupMenu popupMenu = tableData.getVisual().createPopup();
					FormMenu supervisePlayer = new FormMenu(RS.getString("Supervise player") + "...");
					for (int i = 0; i < tableData.getPlayers().size(); i++) {
						final ClientGameUser gameUser = (ClientGameUser) tableData.getPlayers().elementAt(i);
						if (gameUser != null && canSupervisePlayer(tableData, gameUser.getUserId())) {
							supervisePlayer.add(new JMenuItem(gameUser.getName())).addActionListener(new ActionListener() {
								public void actionPerformed(ActionEvent e) {
									try {
										remoteUser.send(new TrySuperviseTableMessage(
												tableData.getTableId(), gameUser.getUserId(), false));
									} catch (Exception e1) {
										e1.printStackTrace();
									}
								}
							});

						}
					}
					// The submenu is added only if at least one player qualified, so an empty
					// submenu never appears.
					if (supervisePlayer.getMenuComponentCount() > 0) {
						popupMenu.add(supervisePlayer);
					}
					popupMenu.show(e.getComponent(), e.getX(), e.getY());
				}
			}
		}
	}



    /**
     * Table model for the table view; each row is a TableData, and the five columns are status
     * box, game id, game type, status panel and player list.
     */
    final static class TablesModel extends AbstractHashTableModel {
    	private RemoteUser m_remoteUser;

    	TablesModel(RemoteUser remoteUser) {
            m_remoteUser = remoteUser;
    		setColumnNames(new String[] {" ", RS.getString("GameID"),
    				RS.getString("GameType"), RS.getString("Status"),
    				RS.getString("Players") });
    	}

    	/**
    	 * Columns 0 and 3 return components that the Box and Object renderers display directly;
    	 * any other column index returns null.
    	 */
    	public final Object getValueAt(int rowIndex, int columnIndex) {
    		TableData tableData = (TableData) getClassAt(rowIndex);
    		isSubstituteNeeded(tableData);
    		switch (columnIndex) {
    		case 0:
    			return TablePanelFooter.getStatusBox(tableData);
    		case 1:
    			return String.valueOf(tableData.getInternalNumber());
    		case 2:
    			return RS.getString(tableData.getName());
    		case 3:
    			return tableData.getVisual().getFooterStatusPanel();
    		case 4:
    			return buildUserList(tableData);
    		}
    		return null;
    	}

    	private boolean isSubstituteNeeded(TableData tableData) {
    		for (int i = 0; i < tableData.getPlayers().size(); i++) {
    			Object o = tableData.getPlayers().get(i);
    			if (o instanceof ClientGameUser) {
    				ClientGameUser user = (ClientGameUser) o;
    				if (canSeeSubstitute(tableData, user.getUserId(), m_remoteUser)) {
    					return true;
    				}
    			}
    		}
    		return false;
    	}

    	/**
    	 * Joins the names of CompleteClientGameUser seats with ", ", skipping other entries
    	 * without adding a separator. A name is bracketed when its substitute is visible to this
    	 * user or the player is offline. Example: A online and B offline give "A, [B]".
    	 */
    	private String buildUserList(TableData tableData) {
    		String res = "";
    		int count = 0;
    		for (int i = 0; i < tableData.getPlayers().size(); i++) {
    			Object o = tableData.getPlayers().get(i);
    			if (o instanceof CompleteClientGameUser) {
    				CompleteClientGameUser user = (CompleteClientGameUser) o;
    				if (++count > 1) res += ", ";
    				if (canSeeSubstitute(tableData, user.getUserId(), m_remoteUser)) {
    					res += "[" + user.getName() + "]";
    				} else if (!user.isOnline) {
    					res += "[" + user.getName() + "]";
    				} else {
    					res += user.getName();
    				}
    			}
    		}
    		return res;
    	}
    }

    /**
     * Renders a cell by returning its value, so the value must be a Component, such as the status
     * Box from column 0.
     */
    private static final class BoxCellRenderer extends Box implements TableCellRenderer {

		public BoxCellRenderer()
		{
			super(BoxLayout.LINE_AXIS);
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
				return (Component) value;
		}

	}


	/**
	 * Places the cell's value component in the center of this reused panel and returns the panel;
	 * the value must be a Component.
	 */
	static final class JPanelCellRenderer extends JPanel implements TableCellRenderer {

		public JPanelCellRenderer()
		{
			setLayout(new BorderLayout(2, 2));
			setBorder(BorderFactory.createEmptyBorder());
			setOpaque(true);
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			add((Component) value, BorderLayout.CENTER);
			return this;
		}

	}

    /**
     * Clears both views; now=true clears the table at once, otherwise the clear is queued on the
     * event thread. The visuals and buttons are always cleared at once.
     */
    public void removeAllTableButtons(boolean now)
    {
        if (now) {
            m_tableOfTables.clear();
        } else {
            javax.swing.SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					m_tableOfTables.clear();
                }
            });
        }
        centerPanel.removeAll();
        hideAllButtons();
        centerRooms.validate();
        centerRooms.repaint();
    }

    public void removeTableButton(final long pGameId)
    {
        // The visual is looked up through the table model, so this must happen before the queued
        // row removal runs.
        TableDataVisual tableDataVisual = getTableVisual(pGameId);
        if(tableDataVisual==null) return;
        centerPanel.remove(tableDataVisual);
        // Buttons are hidden only when the removed table was the selected one, so they do not act
        // on a table that is gone.
        if(m_roomGroup.isSelected(tableDataVisual)) {
            hideAllButtons();
        }
        centerRooms.validate();
        centerRooms.repaint();
        javax.swing.SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                try {
                    m_tableOfTables.removeRowByKey(new Long(pGameId));
                } catch (Exception e) {
                    e.printStackTrace(System.err);
                }
            }
        });
        // PLAY is hidden after any removal; refreshAll then also hides the supervise buttons if
        // nothing is left selected.
        joinButton.setVisible(false);
        refreshAll();
    }

    /**
     * Shows the buttons that apply to a whole selected table, after first hiding all of them.
     */
    public void setTableSelected(TableData pTableData)
    {
        hideAllButtons();

        // Supervise all is offered only to users not seated at that table.
        if (canSuperviseTable(pTableData) && !pTableData.getVisual().isAmongPlayers()) {
            superviseAllButton.setVisible(true);
        }

        if (canPlayTable(pTableData)) {
            joinButton.setVisible(true);
        }

        // Return to the game appears when the user is not already in a game but is listed among
        // this table's players; the loop stops at the first match.
        if (!remoteUser.isInGameAlready()) {
            long userId = remoteUser.getId();
            Vector<CompleteClientGameUser> playersList = pTableData.getPlayers();
            for (int i = 0; i < playersList.size(); i++) {
                if(playersList.get(i) != null && playersList.get(i).getUserId() == userId) {
                    backToGameButton.setVisible(true);
                    return;
                }
            }
        }
    }

    /**
     * Shows the buttons for a selected seat: supervising that player if the seat is taken, or
     * joining if it is empty.
     */
    public void setUserSelected(TableData pTableData, boolean pHasPlayer, long pPlayerId) {
        hideAllButtons();

        if (pHasPlayer) {
            if (canSupervisePlayer(pTableData, pPlayerId)) {
                supervisePlayerButton.setVisible(true);
            }
            else {
                supervisePlayerButton.setVisible(false);
            }
        } else {
            if (canPlayTable(pTableData)) {
                joinButton.setVisible(true);
            }
        }

        // Return to the game appears when the selected seat is the user's own and the user is not
        // already in a game.
        if (!remoteUser.isInGameAlready() && remoteUser.getId() == pPlayerId) {
            backToGameButton.setVisible(true);
        }
    }

    /**
     * Resets the four selection-driven buttons; the tournament and New Game buttons are not
     * changed here.
     */
    private void hideAllButtons()
    {
        supervisePlayerButton.setVisible(false);
        superviseAllButton.setVisible(false);
        joinButton.setVisible(false);
        backToGameButton.setVisible(false);
    }

    /**
     * Re-applies the filters to every table: visuals are shown or hidden at once, and the table
     * view then follows through row heights.
     */
    private void filterChanged()
    {
        m_tablesFilter.filtersChanged();
        // The visuals are collected now so the queued update works on the same set of tables that
        // was just filtered.
        final Vector visuals = new Vector();
        for (Iterator iterator = m_tableOfTables.getData().values().iterator(); iterator.hasNext();) {
            TableData data = (TableData) iterator.next();
            filterOneTable(data.getVisual());
            visuals.add(data.getVisual());
        }
        SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				for(int i=0; i<visuals.size(); i++) {
					TableDataVisual vis = (TableDataVisual) visuals.get(i);
					Long key = new Long(vis.getTableData().getTableId());
					int row = m_tableOfTables.getRowByKey(key);
					if (vis.isVisible()) {
						// Rows are not removed: a visible table gets height 20 and a hidden one
						// height 1, so rows keep their keys and can be shown again without
						// rebuilding the model.
						m_tableOfTables.setRowHeight(row, 20);
					} else {
						m_tableOfTables.setRowHeight(row, 1);
					}
				}
			}
		});
    }

    /**
     * Sets one table's visibility from its status bits and the check boxes, then applies the
     * substitute rule.
     */
    private void filterOneTable(TableDataVisual pTableDataVisual)
    {
        int status = pTableDataVisual.getStatus();
        // status bits: 1 - free, 2 - playing, 4 - needs substitute
        if (((status & 1) != 0 && filter_Free.isSelected()) ||
                ((status & 2) != 0 && filter_Playing.isSelected()) ||
                ((status & 4) != 0 && filter_Replaceable.isSelected())) {
            // A table shows if any of its set bits has its check box ticked. Example: status 6
            // (playing and needs substitute) with only Replaceable ticked is shown.
            pTableDataVisual.setVisible(true);
        } else {
            pTableDataVisual.setVisible(false);
        }

        // With Replaceable unticked, a table is hidden when any player has a type 0 substitute
        // record, or another type whose list holds this user while that player is someone else.
        boolean hideSubs = !filter_Replaceable.isSelected();
        if (hideSubs) {
            TableData data = pTableDataVisual.getTableData();
            for (int i = 0; i < data.getPlayers().size(); i++) {
                Object o = data.getPlayers().get(i);
                if (o instanceof CompleteClientGameUser) {
                    long userId = ((CompleteClientGameUser) o).getUserId();
                    SubstituteAvailableFor availFor =
                            (SubstituteAvailableFor) ((TableDataImpl) data).m_needSub.get(new Long(userId));
                    if (availFor != null) {
                        if (availFor.getType() == 0) {
                            pTableDataVisual.setVisible(false);
                            return;
                        }
                        else if (userId != remoteUser.getId()
                                && availFor.getSubsList().contains(new Long(remoteUser.getId()))) {
                            pTableDataVisual.setVisible(false);
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Decides whether this user may see the substitute offer for player forUser at this table, in
     * three passes over the players.
     */
    public static boolean canSeeSubstitute(TableData data, long forUser,
                                           RemoteUser remoteUser) {
        // Для начала проверим, не стоял ли он в роли "стартовый игрок" по этому столу
        boolean remoteUserWasStartingUser = false;
        // First pass: this user counts as the starting player when forUser's record is type 1 and
        // its list holds exactly this user's id.
        for (int i = 0; i < data.getPlayers().size(); i++) {
            Object o = data.getPlayers().get(i);
            if (o instanceof CompleteClientGameUser) {
                long userId = ((CompleteClientGameUser) o).getUserId();
                if (userId == forUser) {
                    SubstituteAvailableFor availFor =
                            (SubstituteAvailableFor) ((TableDataImpl) data).m_needSub.get(new Long(userId));
                    if (availFor != null
                            && availFor.getType() == 1
                            && availFor.getSubsList().contains(new Long(remoteUser.getId()))
                            && availFor.getSubsList().size() == 1) {
                        remoteUserWasStartingUser = true;
                    }
                }
            }
        }

        // Second pass: collects the ids of everyone seated, which decides whether this user is
        // playing at this table.
        Vector currentPlayerNames = new Vector();
        for (int i = 0; i < data.getPlayers().size(); i++) {
            Object o = data.getPlayers().get(i);
            if (o instanceof CompleteClientGameUser) {
                long userId = ((CompleteClientGameUser) o).getUserId();
                currentPlayerNames.add(new Long(userId));
            }
        }


        // Third pass: uses forUser's record to give the answer; false if there is no record or no
        // player matches.
        for (int i = 0; i < data.getPlayers().size(); i++) {
            Object o = data.getPlayers().get(i);
            if (o instanceof CompleteClientGameUser) {
                long userId = ((CompleteClientGameUser) o).getUserId();
                if (userId == forUser) {
                    SubstituteAvailableFor availFor =
                        (SubstituteAvailableFor) ((TableDataImpl) data).m_needSub.get(
                                        new Long(userId));
                    if (availFor != null) {
                        // Играющему за этим столом замена не показывается
                        boolean isPlaying = currentPlayerNames.contains(new Long(remoteUser.getId()));
                        // Type 0 is shown to anyone who is neither seated nor the starting player.
                        // Other types are shown only to a listed user who is not forUser and is
                        // not seated. Example: list {42}, viewer 42 not seated, forUser 7 gives
                        // true.
                        if (availFor.getType() == 0) {
                            if (!remoteUserWasStartingUser && !isPlaying)  {
                                return true;
                            }
                        }
                        else if (userId != remoteUser.getId()
                                && availFor.getSubsList().contains(
                                        new Long(remoteUser.getId()))
                                && !isPlaying
                                ) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Creates the visual for a showable table, filters and adds it to the room view, marks
     * substitute seats, and queues the matching row for the table view.
     */
    private void addNewTableButton(final TableData data)
    {
        // Tables that are not showable get neither a visual nor a row.
        if(!data.isShowable()) return;
        TableDataVisual tableDataVisual = data.createTablePanel(this, m_roomGroup, remoteUser, m_infoWindow);
        filterOneTable(tableDataVisual);
        centerPanel.add(tableDataVisual);
        centerRooms.validate();

        // Seats whose substitute this user can see are marked by name, and the rest are cleared by
        // user id; if any seat is marked, the table gets the needs-substitute status after
        // updateVisual.
        boolean someOneNeedSubstitute = false;
        for (int i = 0; i < data.getPlayers().size(); i++) {
            Object o = data.getPlayers().get(i);
            if (o instanceof CompleteClientGameUser) {
                long userId = ((CompleteClientGameUser) o).getUserId();
                String userName = ((CompleteClientGameUser) o).getName();
                if (canSeeSubstitute(data, userId, remoteUser)) {
                    tableDataVisual.setUserSubstitute(userName, true);
                    someOneNeedSubstitute = true;
                } else {
                    tableDataVisual.setUserSubstitute(userId, false);
                    }
            }
        }
        tableDataVisual.updateVisual();

        if (someOneNeedSubstitute) {
            tableDataVisual.setNeedSubstituteStatus();
        }

        // The row is added later on the event thread, so getTableVisual finds this table by id
        // only after that runs.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                m_tableOfTables.addRow(new Long(data.getTableId()), data);
            }
        });
    }

    /**
     * Sets or clears one player's substitute mark on the table with the given id; an unknown id is
     * ignored.
     */
    public void setUserSubstitute(long id, long userId, boolean set)
    {
        TableDataVisual button = getTableVisual(id);
        if(button!=null) button.setUserSubstitute(userId, set);
    }

    /**
     * Returns null when the table id has no row in m_tableOfTables.
     */
    public TableDataVisual getTableVisual(long pGameId)
    {
        if (getTableData(pGameId) != null) return getTableData(pGameId).getVisual();
        return null;
    }

    private TableData getTableData(long pGameId)
    {
        return (TableData) m_tableOfTables.getClassByKey(new Long(pGameId));
    }

    /**
     * Hides PLAY once the user is seated, so the user cannot join a second time from this screen.
     */
    public void fireJoinedTable()
    {
        joinButton.setVisible(false);
    }

    public void fireLeftTable()
    {
    }

    public UserDataPanel getUserDataPanel()
    {
        return m_userDataPanel;
    }

    public void updatePrivateRooms(Map pPrivateRooms)
    {
        m_privateRooms.updatePrivateRooms(pPrivateRooms);
    }

    /**
     * Applies new data for a known table: the existing visual is refreshed and then bound to the
     * new data. Null data or an unknown table id is ignored.
     */
    public void updateTableWith(final TableData pTableData)
	{
		if (pTableData == null)
			return;

		TableDataVisual tableDataVisual = getTableVisual(pTableData.getTableId());
		if (tableDataVisual == null)
			return;

		tableDataVisual.updateVisual(pTableData);
		pTableData.setVisual(tableDataVisual);
		
		// Filters again because the new data can change the status bits or substitute records.
		filterOneTable(tableDataVisual);
		
		// Removes any old row and adds a new one on the event thread, so the table view shows the
		// new TableData object.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				Long key = new Long(pTableData.getTableId());
				if (m_tableOfTables.getHashModel().containsKey(key)) {
					m_tableOfTables.removeRowByKey(key);
				}
				m_tableOfTables.addRow(key, pTableData);
			}
		});
		try
		{
			// Pauses the calling thread for 300 ms after queuing the row update; if the sleep is
			// interrupted, the exception is printed and the method returns.
			Thread.sleep(300);
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

    

    public boolean isThisPlayer(long playerId)
    {
        return (remoteUser.getId() == playerId);
    }

    public GameHallsPanel getGamesHallsPanel() {
        return m_gameHalls;
    }

    public GameRoomsPanel getGamesRoomsPanel()
    {
        return m_gameRooms;
    }

    public JButton getBackToGameButton()
    {
        return backToGameButton;
    }
}
