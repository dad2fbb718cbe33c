/*
 * Shows one game table of a room as a Swing panel, with a header, a people panel and a footer
 * stacked in a BorderLayout. A context menu is rebuilt from the current TableData on every mouse
 * press, and the menu items send join, supervise, replace, info, return and close requests through
 * the RemoteUser. RoomButtons decides which of those actions the user may take. Selecting the
 * panel goes through RoomGroup and refreshes the shared info window. updateVisual swaps in fresh
 * TableData and recomputes the status flags that the header displays.
 */
package com.aldetor.client.other;

import com.aldetor.client.convention.BelotConvention;
import com.aldetor.client.convention.Reservation;
import com.aldetor.client.messages.DestroyTableMessage;
import com.aldetor.client.messages.RequestTableInfo;
import com.aldetor.client.messages.ReturnToGameMessage;
import com.aldetor.client.messages.TryJoinTableMessage;
import com.aldetor.client.messages.TrySuperviseTableMessage;
import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.ButtonChoice;
import com.aldetor.gui.common.ButtonlessSubWindow;
import com.aldetor.gui.common.FormPopupMenu;
import com.aldetor.gui.common.GS_LookAndFeel;
import com.aldetor.gui.common.ModalWindowHolder;
import com.aldetor.server.AbstractGame;
import com.aldetor.server.ClientGameUser;
import com.aldetor.server.CompleteClientGameUser;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.GameUser;
import com.aldetor.server.Logger;
import com.aldetor.server.Server;
import com.aldetor.server.SittingUser;
import com.aldetor.server.db.TableObjectBridge;
import com.aldetor.server.messages.ServerMessage;
import com.aldetor.server.pref.Bolvan;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ScrollPaneConstants;
import javax.swing.WindowConstants;
import javax.swing.border.Border;

public class TableDataVisual extends JPanel implements Selectable {

    /**
     * Status bit flags. setFreeStatus and setPlayingStatus assign status outright, while
     * setWaitPlayerReplaceStatus ORs in STATUS_REPLACEABLE, so a playing table waiting for a
     * replacement reads 2|4 = 6 until the next free or playing assignment clears the bit.
     */
    public static final int STATUS_FREE = 1;
    public static final int STATUS_PLAYING = 2;
    public static final int STATUS_REPLACEABLE=4;
    
    /**
     * Applied as both preferred and actual size in the constructor.
     */
    public static final int PREF_WIDTH = 154;
    public static final int PREF_HEIGHT = 99;

    public static final Border BORDER = BorderFactory.createLineBorder(PropertyUtils.getColorProperty("room.border.shadow"));
    public static final Border BORDER_SELECTED = BorderFactory.createLineBorder(Color.GREEN);

    private final JMenuItem joinMenu = new JMenuItem(RS.getString("Join"));
    private final JMenuItem superEverything = new JMenuItem(RS.getString("Supervise everything"));
    private final JMenuItem superviseClosed = new JMenuItem(RS.getString("Join as spectator"));
    /**
     * Indexed by menu position: 0 north, 1 east, 2 south, 3 west. createPopup refills it on every
     * call.
     */
    private JMenuItem[] joinSomePlayer = new JMenuItem[4];
    private final JMenuItem returnToGame = new JMenuItem(RS.getString("Return to the game"));
    private final TablePanelHeader header;
    private final TablePanelPeople players;
    private final TablePanelFooter footer;
    private final RoomGroup group;
    private RemoteUser remoteUser;
    /**
     * Package-visible; it is replaced by setNewTableData and updateVisual(TableData).
     */
    TableData m_tableData;
    private final ButtonlessSubWindow m_infoWindow;
    
    private final RoomButtons m_roomButtons;

    /**
     * Registered on the room's single back-to-game button while this panel is displayed. Every
     * table panel registers its own copy, and the isAmongPlayers check means only the panel of the
     * table the user sits at sends the return request.
     */
    private final ActionListener m_backToGameListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            try {
                if (isAmongPlayers()) {
                    returnToGame();
                }
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    };

	/**
	 * Bitmask of the STATUS_ flags; it stays 0 only until the constructor picks free or playing.
	 */
	private int status=0;
    
    public TableDataVisual(TableData pTableData, RoomButtons pRoomButtons, String conventionName, RoomGroup pGroup, RemoteUser pRemoteUser,
                           ButtonlessSubWindow pInfoWindow) {
    	
        m_tableData = pTableData;
        m_infoWindow = pInfoWindow;
        m_roomButtons = pRoomButtons;
        group = pGroup;
        remoteUser = pRemoteUser;
        // Back-reference so the TableData can reach the panel that shows it.
        pTableData.setVisual(this);

        setLayout(new BorderLayout());
        setBorder(BORDER);

        footer = new TablePanelFooter(this);

        header = new TablePanelHeader(pTableData.getTableId(), pTableData.getInternalNumber(), conventionName);
        
        players = new TablePanelPeople(pTableData, pRoomButtons, group, remoteUser);
        
        
        // A table counts as free only when it is neither started nor full, so a full table that
        // has not started is shown as playing.
        if(!m_tableData.isStarted() && !m_tableData.isTableFull())
        	setFreeStatus();
        else
        	setPlayingStatus();

        
        add(header, BorderLayout.NORTH);
        add(players, BorderLayout.CENTER);
        add(footer, BorderLayout.SOUTH);

        setSelected(false);
        
		for(int i=0;i<pTableData.getPlayers().size();i++){
			ClientGameUser user1=(ClientGameUser)pTableData.getPlayers().elementAt(i);
			
		}
		
        // The popup is rebuilt on each event so it reflects the table's current players and
        // permissions. Both press and release pass the event to it, because Swing platforms differ
        // on which of the two is the popup trigger. Any button release also selects the table.
        addMouseListener(new MouseAdapter() {
            public void mousePressed(final MouseEvent e) {
                createPopup().processTrigger(e);
            }

            public void mouseReleased(final MouseEvent e) {
                setSelected(true);
                if (e.isPopupTrigger()) {
                    createPopup().processTrigger(e);
                }
            }

            // A double click joins directly when the user's tournament id is 0. Otherwise it only
            // shows an OK-only notice that tournament registration prevents playing.
            public void mouseClicked(final MouseEvent e) {
                if (e.getClickCount() == 2) {
                	try {
                		if ( ( (RemoteUser) remoteUser).getUserTournamentId() == 0) {
                			joinTable();
                		}
                		else {
                			ButtonChoice bc = new ButtonChoice(
                				 ( (RemoteUser) remoteUser).mainWindow,
                				 RS.getString("Tournament.unableToPlayAfterRegistration"),
                				 ( (RemoteUser) remoteUser).mainWindow.getGlassPane(),
                				 ModalWindowHolder.EMPTY) {
                				public Box setupButtons() {
                					return createButtons(aOK, null, null, null);
                				}
                			};
                			bc.setVisible(true);
                		}
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });

        setPreferredSize(new Dimension(PREF_WIDTH, PREF_HEIGHT));
        setSize(new Dimension(PREF_WIDTH, PREF_HEIGHT));

        // The fixed menu items are wired once here and reused by every popup; failures are only
        // printed.
        joinMenu.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent event) {
                try {
                    joinTable();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        superEverything.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent event) {
                try {
                    superviseEverything();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        superviseClosed.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent event) {
                try {
                    superviseClosed();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        
        returnToGame.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent event) {
                try {
                    returnToGame();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        
        
        
    }

    /**
     * Each attach is matched by a detach in removeNotify, so a panel taken out of the room stops
     * reacting to the shared button and is no longer referenced by it.
     */
    public void addNotify() {
        super.addNotify();
        m_roomButtons.getBackToGameButton().addActionListener(m_backToGameListener);
    }

    public void removeNotify() {
        m_roomButtons.getBackToGameButton().removeActionListener(m_backToGameListener);
        super.removeNotify();
    }

    public TableData getTableData(){
    	return m_tableData;
    }
    
    
    /**
     * Only swaps the reference; unlike updateVisual(TableData), it leaves the people panel, header
     * and footer unchanged.
     */
    public void setNewTableData(TableData pTableData){
    	m_tableData=pTableData;
    }
    
    
	/**
	 * Sections are added in a fixed order: join, supervise, replace, view info, return to game,
	 * and close table for console users. A separator follows each of the first three sections only
	 * when that section added something.
	 */
	public FormPopupMenu createPopup() {
        FormPopupMenu popup = new FormPopupMenu();

        // Join menu
        // seat index per menu position, by player count (2, 3, 4); -1 means no seat
        final int[][] playerPositions = {{0, -1,1,-1}, {0,1,-1,2}, {0,1,2,3}};
		
        if ( ( (RemoteUser) remoteUser).getUserTournamentId() != 0) {
        }

        joinSomePlayer[0] = new JMenuItem(RS.getString("Join north"));
     
        joinSomePlayer[2] = new JMenuItem(RS.getString("Join south"));
     
        joinSomePlayer[3] = new JMenuItem(RS.getString("Join west"));
     
        joinSomePlayer[1] = new JMenuItem(RS.getString("Join east"));
     
      
        // Each listener captures its menu index and the current player count. At a 3-player table,
        // "Join west" (index 3) sends seat playerPositions[1][3] = 2. Items that map to -1 are
        // wired here but never shown, because the check below filters them out.
        for (int i=0; i<=3; i++) {
        	final int p = i;
        	final int x = m_tableData.getTotalPlayers();
        	joinSomePlayer[i].addActionListener(new ActionListener() {
        		final int pp = p;
        		private final int playerCount=x; 
        		public void actionPerformed(ActionEvent e) {
        			try {
        				remoteUser.send(new TryJoinTableMessage(m_tableData.getTableId(), playerPositions[playerCount - 2][pp]));
        			}
        			catch (Exception e1) {
        				e1.printStackTrace();
        			}
        		}
        	});
        }
    	//                positions: |0 1 2 3|
    	boolean[][] userSlots = {	{false, false, false, false},
    								{true, 	true, 	false,false},
    								{true, 	true, 	true, false},
    	 							{true, 	true, 	true, true}
    	 };

        // Joining is offered only when the user is not already in a game, has tournament id 0, and
        // RoomButtons allows this table. The contains check uses a Long because
        // getPositionsCanJoin stores Longs. Example: at a 4-player table with joins {1,3}, east
        // (seat 1) and west (seat 3) are added after the general join item.
        if (!remoteUser.isInGameAlready() && remoteUser.getUserTournamentId() == 0 && m_roomButtons.canPlayTable(m_tableData)) {
            Vector joins = getPositionsCanJoin(m_tableData, remoteUser.getId());
            if (joins.size() > 0) {
                popup.add(joinMenu);
                for (int i=0;i<4;i++) {
                	int posToSeatPlayer=playerPositions[m_tableData.getTotalPlayers()-2][i];
                	if ((posToSeatPlayer!=-1) && joins.contains(new Long(posToSeatPlayer)) && userSlots[m_tableData.getTotalPlayers()-1][posToSeatPlayer])  {
                        popup.add(joinSomePlayer[i]);
                        
                	}
                }
                popup.add(new JSeparator());
           }
        }
        // Counts the supervise items added, so the separator appears only after a non-empty
        // supervise section.
        int supervisePlayersCount = 0;
        if (m_roomButtons.canSuperviseClosedTable(m_tableData) && !isAmongPlayers()) {
            popup.add(superviseClosed);
            supervisePlayersCount++;
        }
//supervise player
        Vector v = m_tableData.getPlayers();
        Iterator e = v.iterator();
        while (e.hasNext() && e.hasNext()) {
            Object o = e.next();
            if (o == null) {
                continue;
            }
            else {
                CompleteClientGameUser u = (CompleteClientGameUser) o;
                // Skips the user's own entry, and skips entries whose class directly extends
                // CompleteClientGameUser; getPositionsCanJoin treats that subclass test as the
                // user's reservation.
                if (!u.getClass().getSuperclass().toString().equals(CompleteClientGameUser.class.toString()) && u.getUserId() != remoteUser.getId()) {
                    if (m_roomButtons.canSupervisePlayer(m_tableData, u.getUserId()) && !isAmongPlayers()) {
                        supervisePlayersCount++;
                        popup.add(new JMenuItem(RS.getString("Supervise player") + " " +
                                                u.getName())).addActionListener(new ActionListener() {
                            public void actionPerformed(ActionEvent e) {
                                try {
                                    remoteUser.send(new TrySuperviseTableMessage(m_tableData.getTableId(), u.getUserId(), false));
                                }
                                catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                        });
                    }
                }
            }
        }
        if (m_roomButtons.canSuperviseTable(m_tableData) && !isAmongPlayers()) {
            popup.add(superEverything);
            supervisePlayersCount++;
        }

        if (supervisePlayersCount > 0) {
            popup.add(new JSeparator());
        }

        // Replace items are collected first so that the separator is added only when at least one
        // exists. An item is offered only for players the people panel marks as replaceable, and
        // only while the room's new-game button is visible.
        Vector subs = new Vector();
        
        Iterator it = m_tableData.getPlayers().iterator();
        while(it.hasNext()) {
        	Object o = it.next(); 
        	if (o instanceof ClientGameUser) {
        		final ClientGameUser user = (ClientGameUser)o;
        		if (getPlayers().isReplaceable(user.getUserId()) && ((RemoteUser) remoteUser).mainWindow.room.roomButtons.newGameButton.isVisible()) {
        			JMenuItem item = new JMenuItem(RS.getString("Replace")+" "+user.getName());
        			item.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            try {
                                // Hall and room ids are recorded before sending, as joinTable
                                // does.
                                remoteUser.m_gameHallId = ((RemoteUser) remoteUser).mainWindow.room.roomButtons.hallId;
                                remoteUser.m_gameRoomId = ((RemoteUser) remoteUser).mainWindow.room.roomButtons.roomId;
                        		remoteUser.send(PlayerRoomPanel.createSubstitutePlayer(m_tableData.getTableId(), user.getUserId()));
                            }
                            catch (Exception risk) {
                            	risk.printStackTrace();
                            }
                        }
                    });
        			subs.add(item);
        		}
        	}
        }
        
        if (subs.size() > 0) {
        	for (int i=0;i<subs.size();i++) {
        		popup.add((JMenuItem)subs.get(i));
        	}
            popup.add(new JSeparator());
        }
      
        //View info
        popup.add(RS.getString("View info")).
                addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    remoteUser.send(new RequestTableInfo(m_tableData.getTableId()));
                    m_infoWindow.setVisible(true);
                }
                catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });
        
        // return to the game
        if (isAmongPlayers() && !remoteUser.isInGameAlready() ) {
             popup.add(returnToGame);
        }
     
		// Console users get a yes/no confirmation. The panel is deselected whichever answer is
		// chosen, and the removal message is sent only on yes.
		if (remoteUser.getPersonalType().isConsole()) {
			popup.add(RS.getString("Close table")).
			addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
						String text = RS.getString("Are You sure to delete selected table?");
						ButtonChoice b = new ButtonChoice(
								((RemoteUser) remoteUser).mainWindow,
								text,
								((RemoteUser)remoteUser).mainWindow.getGlassPane(),
								ModalWindowHolder.EMPTY) {
							public void sendMessage(boolean b) throws Exception {
								dispose();
								setSelected(false);
								if (b) {
									remoteUser.send(processRemovingTable(m_tableData.getTableId()));
								}

							}

							public Box setupButtons() {
								return createButtons(aYES, aNO, null, null);
							}
						};
						
						b.setUsualLocation();
						b.setVisible(true);
						
					}
					catch (Exception exception) {
						exception.printStackTrace();
					}
				}
			});
		
		}
		
        
        return popup;
    }
	
	/**
	 * Builds a message whose process method receives the Server and the sender's connection. It
	 * does nothing if the game is gone or the sender is not a console user. Otherwise it destroys
	 * the table for each sitting player that is neither Bolvan nor Reservation, has not exited and
	 * has a user attached, pausing 300 ms after each one. Finally it deletes the game from the
	 * server and its gs_games_current row.
	 */
	private static ServerMessage processRemovingTable(final long gameId) {
		return new ServerMessage() {
			public void process(Server server, ConnectionWithClient connection) throws Exception {
				AbstractGame game = server.getGame(gameId);
				if (game == null || !connection.user.getPersonalType().isConsole()) {
					return;
				}

				Iterator i = game.getPlayers().iterator();
				while(i.hasNext()) {
					SittingUser user = (SittingUser)i.next();
					if (user instanceof Bolvan || user instanceof Reservation) {
						continue;
					}
					if (user instanceof GameUser) {
						GameUser gameUser = (GameUser)user;
						if (gameUser.isExited == false) {
							if (gameUser.getUser() != null) {
								DestroyTableMessage.completelyDestroyTable(game.getId(), server, gameUser.getUser().getId(), gameUser.getUser());
								try {
									Thread.sleep(300);
								}
								catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}

				}

				server.deleteGame(game);
				String sql = "DELETE FROM gs_games_current WHERE gameid = " + game.getId();
				new TableObjectBridge().executeCustom(sql);
			}

			// Exposes the target game id carried by the message.
			public long getGameId() {
				return gameId;
			}
		};
	}

    /**
     * Returns seat indexes as Longs in 0..totalPlayers-1. Without a reservation, every seat starts
     * open and each seat held by another user closes; the user's own seat stays open. With a
     * reservation, every seat starts closed and only the reservation's pos reopens. Example at 4
     * players: others at pos 0 and 2 give {1,3}; a reservation at pos 2 gives {2}.
     */
    public static Vector getPositionsCanJoin(TableData tableData, long userId) {

		Vector results=new Vector();
    	
    	boolean hasReservation=false;
    	
    	Iterator e = tableData.getPlayers().iterator();
        while (e.hasNext()) {
            Object o = e.next();
            if (o == null) {
                continue;
            }
            else {
                CompleteClientGameUser u = (CompleteClientGameUser) o;
                if (u.getClass().getSuperclass().toString().equals(CompleteClientGameUser.class.toString()) && u.getUserId()==userId) {
                	hasReservation=true;
                }
            }
        }
        
        Vector v = tableData.getPlayers();
		Logger.log(1, tableData.getTotalPlayers()+"-players game");
        boolean slotAvail[] = new boolean[4];
        for (int i=0;i<4;i++) {
        	slotAvail[i] = !hasReservation;
        }
        
        // The loop walks list indexes, but the slot it marks comes from each entry's pos field.
        // Indexes at or past the list size, and null entries, leave their slot at its initial
        // value.
        for (int i=0;i<tableData.getTotalPlayers();i++) {
        	boolean b=false;
        	int p=-1;
        	if (i<v.size()) {
        		Object o=v.get(i);
        		if (o==null) {
        			b=false;
        		}
        		if (o instanceof CompleteClientGameUser) {
        			p=((CompleteClientGameUser)o).pos;
        			if (!hasReservation) {
                        if (((CompleteClientGameUser)o).getUserId() == userId) {	
                            b=false;
                        }
                        else {
                         	b=true;               	
                        }
        			}
        			else if (((CompleteClientGameUser)o).getUserId() == userId) {	
        				slotAvail[p]=true;
        			}
        		}
        	}	        		
        	if (b) slotAvail[p]=false;
        }
        int cnt=0;
        
        for (int i=0;i<tableData.getTotalPlayers();i++) {
        	if (slotAvail[i]) {
        		results.add(new Long(i));
        	}
        }
        return results;
    }

    /**
     * True only for a non-null entry with the user's id whose class does not directly extend
     * CompleteClientGameUser, so a reservation-type entry does not count as being seated.
     */
    public boolean isAmongPlayers() {
        for (int i = 0; i < m_tableData.getPlayers().size(); i++) {
            CompleteClientGameUser u = (CompleteClientGameUser) m_tableData.getPlayers().get(i);
            if (u != null && u.getUserId() == remoteUser.getId() && !u.getClass().getSuperclass().toString().equals(CompleteClientGameUser.class.toString())) {
                return true;
            }
        }
        return false;
    }

    private void returnToGame() throws Exception {
        remoteUser.send(createReturnToGame(m_tableData.getTableId()));
    }
    
    private static ServerMessage createReturnToGame(final long pTableId) {
        return new ReturnToGameMessage(pTableId);
    }

    /**
     * Passes 0 in place of a player id, unlike the per-player menu items. The last argument is
     * false here and true in superviseClosed.
     */
    public void superviseEverything() throws Exception {
        remoteUser.send(new TrySuperviseTableMessage(m_tableData.getTableId(), 0, false));
    }

    public void superviseClosed() throws Exception {
        remoteUser.send(new TrySuperviseTableMessage(m_tableData.getTableId(), 0, true));
    }

    /**
     * Records the hall and room ids on the user before sending. No seat is given, unlike
     * joinTable(int).
     */
    private void joinTable() throws Exception {
        remoteUser.m_gameHallId = ((RemoteUser) remoteUser).mainWindow.room.roomButtons.hallId;
        remoteUser.m_gameRoomId = ((RemoteUser) remoteUser).mainWindow.room.roomButtons.roomId;
        remoteUser.send(new TryJoinTableMessage(m_tableData.getTableId()));
    }

    private void joinTable(int pos) throws Exception {
        remoteUser.send(new TryJoinTableMessage(m_tableData.getTableId(), pos));
    }
    
    /**
     * Sets the replaceable bit while keeping the free or playing bit, then updates the header and
     * marks that user in the people panel.
     */
    public void setWaitPlayerReplaceStatus(long userId){
    	status|=STATUS_REPLACEABLE;
        header.setWaitPlayerReplaceStatus();
        players.setReplaceable(userId);
    }
    
    public void setFreeStatus() {
    	status=STATUS_FREE;
        header.setFreeStatus();
    }

    public void setPlayingStatus() {
    	status=STATUS_PLAYING;
        header.setPlayingStatus();
    }


    /**
     * Updates only the header; it neither changes status nor marks a player.
     */
    public void setNeedSubstituteStatus() {
        header.setWaitPlayerReplaceStatus();
    }


    /**
     * Opens a standalone frame holding one panel for a sample TableDataImpl, with null
     * collaborators.
     */
    public static void main(String[] args) {
        GS_LookAndFeel.init();
        JFrame frame = new JFrame();
        
        frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        Container cont = frame.getContentPane();
        cont.setLayout(new BorderLayout());

        Vector v = new Vector();
        
        v.add("User 1");
        v.add("User 2");
        v.add("User 3");
        v.add("User 4");

        JPanel center = new JPanel(new FlowLayout(FlowLayout.LEFT));
        
        TableData data = new TableDataImpl(1,1,new BelotConvention().getDescriptor(1),"test1", new Vector(),false,false,false,false,0.13f,false,0,false,4,true);
        
        TableDataVisual vis=new TableDataVisual(data,null,"test2",null,null,null);
         center.add(vis);
        
        center.setOpaque(false);
        JScrollPane scroll = new JScrollPane(center);
        scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        cont.add(scroll, BorderLayout.CENTER);
        new RoomGroup(null);

        frame.setLocation(200, 200);
        frame.setSize(200, 200);

        frame.setVisible(true);
    }

    /**
     * Only selecting notifies the group and refreshes info; deselecting just restores the plain
     * border.
     */
    public void setSelected(boolean b) {
        if (b) {
            fireSelectionEvent();
            setBorder(BORDER_SELECTED);
        }
        else {
            setBorder(BORDER);
        }
    }

    public TablePanelPeople getPlayers() {
        return players;
    }

    public void updateButtons(RoomButtons pRoomButtons) {
        pRoomButtons.setTableSelected(m_tableData);
    }

    public void join() throws Exception {
        joinTable();
    }

    public void supervise() throws Exception {
        superviseEverything();
    }

    public boolean isSelectable() {
        return true;
    }

    /**
     * Identity comparison: true only for this exact panel.
     */
    public boolean isSelectedTable(TableDataVisual button) {
        return button == this;
    }

    /**
     * RoomGroup is told first. If the info window is open, its contents are re-requested so the
     * window follows the newly selected table.
     */
    private void fireSelectionEvent() {
        group.selected(this);
        if (m_infoWindow.isVisible()) {
            try {
                remoteUser.send(new RequestTableInfo(m_tableData.getTableId()));
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setPlayer(ClientGameUser name) {
        players.addPlayer(name);
    }

    public void removePlayer(long userId) {
        players.removePlayer(userId);
    }

    public void setUserSubstitute(long userId, boolean is) {
        players.setSubstitute(userId, is);
    }
    
    public void setUserSubstitute(String userName, boolean is) {
        players.setSubstitute(userName, is);
    }

    public void renamePlayer(long from, String into, long newUserId) {
        players.renamePlayer(from, into, newUserId);
    }

     public String toString(){
        return "Table: "+m_tableData.getTableId();
    }

	public int getStatus() {
		return status;
	}

	/**
	 * updateVisual() first resets status to free or playing, which clears the replaceable bit. The
	 * loop then sets the bit again for each player RoomButtons.canSeeSubstitute accepts, and
	 * clears the substitute mark on every other player.
	 */
	public void updateVisual(TableData pTableData){
		m_tableData=pTableData;
		players.setTableData(pTableData);
		updateVisual();
		boolean needSub=false;
		for(int i=0;i<m_tableData.getPlayers().size();i++){
			Object o=m_tableData.getPlayers().get(i);
            if (o instanceof CompleteClientGameUser) {
            	long userId=((CompleteClientGameUser) o).getUserId();
            	if(RoomButtons.canSeeSubstitute(m_tableData,userId,remoteUser)) {
            		setWaitPlayerReplaceStatus(userId);
            		needSub=true;
            	}else
            		setUserSubstitute(userId, false);
            }
		}
	
	}
	
	/**
	 * Unlike the constructor, this checks only isStarted, so a full table that has not started is
	 * shown as free here.
	 */
	public void updateVisual() {
		if(m_tableData.isStarted())
			setPlayingStatus();
		else 
			setFreeStatus();
		
		// Pushes the current player list to the people panel, then refreshes the footer.
		players.setPlayers(m_tableData.getPlayers());
		footer.updateVisual();
	}

	/**
	 * Delegates to the footer for its status text.
	 */
	public String getFooterStatusPanel() {
		return footer.getStatusPanel();
	}
}
