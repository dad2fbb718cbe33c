/*
 * Shows one seat of a room table as a label with a right-click menu, and holds the chain of
 * messages that replaces a player at that table. A seat tracks whether it is empty, occupied or
 * reserved and which user id sits there, and createPopup turns that state and the permissions in
 * RoomButtons into Join, Supervise and Replace items. Those items send TryJoinTableMessage,
 * TrySuperviseTableMessage or a substitution request through the RemoteUser. A substitution
 * request runs on the server and asks the other players on their clients, and each answer goes
 * back to the server, which swaps in the new user once enough players agree. Selecting a seat
 * reports it to its RoomGroup and swaps its border.
 */
package com.aldetor.client.other;

import com.aldetor.client.chat.ClientChat;
import com.aldetor.client.convention.Convention;
import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.messages.TryJoinTableMessage;
import com.aldetor.client.messages.TrySuperviseTableMessage;
import com.aldetor.client.other.consolepanel.ConsoleRemovePlayerFromTableDB;
import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.client.resource.RS;
import com.aldetor.client.table.Table;
import com.aldetor.gui.common.ButtonChoice;
import com.aldetor.gui.common.FormPopupMenu;
import com.aldetor.gui.common.ModalWindowHolder;
import com.aldetor.gui.common.PainterBorder;
import com.aldetor.server.AbstractGame;
import com.aldetor.server.CompleteClientGameUser;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.GameUser;
import com.aldetor.server.Server;
import com.aldetor.server.User;
import com.aldetor.server.messages.GameServerMessage;
import com.aldetor.server.messages.ServerMessage;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

/**
 * Selectable lets the seat report itself to its RoomGroup when it is selected.
 */
public class PlayerRoomPanel extends JPanel implements Selectable
{


    /**
     * Seat label. Its text switches between the seat name, a player name, a bracketed reserved or
     * offline name and a rating suffix.
     */
    private final JLabel lab;
    private TableData m_tableData;
    private RoomButtons m_roomButtons;
    private RoomGroup group;
    /**
     * True while a user occupies the seat. createPopup uses it to choose between Supervise and
     * Join.
     */
    private boolean hasPlayer = false;
    private RemoteUser remoteUser;
    /**
     * Seat index within the table. It is sent with TryJoinTableMessage and compared with the pos
     * of a reservation.
     */
    int position;
    /**
     * Index into BORDERS for the unselected border, one of the LOCATION_ constants.
     */
    private int m_location = LOCATION_TOP;
    /**
     * Whether this item is visible also serves as the seat's replaceable flag, which createPopup
     * and isUserReplaceable read. The full constructor starts it hidden.
     */
    private JMenuItem replaceMenu = new JMenuItem(RS.getString("Replace"));
    private JMenuItem joinMenu = new JMenuItem(RS.getString("Join"));
    private JMenuItem superviseMenu = new JMenuItem(RS.getString("Supervise"));
    
    /**
     * Seat name given at construction; removePlayer puts it back on the label.
     */
    private final String name;
    
    /**
     * Set only by setReserved and never cleared here, not even by removePlayer.
     */
    private boolean reserved = false;

    /**
     * -1 means no user sits here; removePlayer resets it to this value.
     */
    private long userId=-1;

	
    /**
     * Builds the label and border, adds mouse handling and attaches the three menu actions. The
     * menu items are created once per panel and reused by every popup that createPopup builds.
     */
    public PlayerRoomPanel(TableData pTableData, RoomButtons pRoomButtons, RoomGroup pGroup, RemoteUser pRemoteUser, int pos, String name)
    {
        m_tableData = pTableData;
        m_roomButtons = pRoomButtons;
        group = pGroup;
        remoteUser = pRemoteUser;
        position=pos;
        setLayout(new BorderLayout());
        setOpaque(false);
        this.name = name;
        lab = new JLabel();
        lab.setBackground(PropertyUtils.getColorProperty("room.center.bgcolor.replaceme"));
        lab.setHorizontalAlignment(SwingConstants.CENTER);        
        lab.setForeground(new Color(166,131,111));
        lab.setText(name);

        add(lab, BorderLayout.CENTER);
        add(Box.createVerticalStrut(14), BorderLayout.WEST);
        setSelected(false);
        // Some platforms raise the popup trigger on press and others on release, so both handlers
        // pass the event on. Release also selects the seat, which notifies the group.
        addMouseListener(new MouseAdapter()
        {
            public void mousePressed(MouseEvent e)
            {
                createPopup().processTrigger(e);
            }
            public void mouseReleased(MouseEvent e)
            {
                setSelected(true);
                if (e.isPopupTrigger())
                {
                    createPopup().processTrigger(e);
                }
            }
        });
        superviseMenu.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
				try {
					// Permission is checked again at click time, because the table may have
					// changed since the popup was built. If it is refused, an OK-only dialog
					// explains why.
					if (m_roomButtons.canSupervisePlayer(m_tableData, userId))
					{
						superviseUser();
					}
					else
					{
						ButtonChoice b = new ButtonChoice(
							((RemoteUser)remoteUser).mainWindow,
							RS.getString("You can't supervise this player"),
							((RemoteUser)remoteUser).mainWindow.getGlassPane(),ModalWindowHolder.EMPTY)
						{
							// OK only hides the dialog and sends nothing.
							public void sendMessage(boolean b) throws Exception
							{
								setVisible(false);
							}
							public Box setupButtons()
							{
								return createButtons(aOK, null, null, null);
							}
						};
						b.setUsualLocation();
						b.setVisible(true);
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
            }
        });
        replaceMenu.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
				try {
					// Copies the hall and room ids shown in the room buttons onto the remote user
					// before the request is sent, as joinTable also does.
					remoteUser.m_gameHallId=((RemoteUser)remoteUser).mainWindow.room.roomButtons.hallId;
					remoteUser.m_gameRoomId=((RemoteUser)remoteUser).mainWindow.room.roomButtons.roomId;
					// userId is read at click time, so the request names whoever occupies the seat
					// at that moment.
					remoteUser.send(createSubstitutePlayer(pTableData.getTableId(), userId));
				} catch (Exception e1) {
					e1.printStackTrace();
				}
            }
        });
        replaceMenu.setVisible(false);
        joinMenu.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
				try {
					remoteUser.m_gameHallId=((RemoteUser)remoteUser).mainWindow.room.roomButtons.hallId;
					remoteUser.m_gameRoomId=((RemoteUser)remoteUser).mainWindow.room.roomButtons.roomId;
					remoteUser.send(new TryJoinTableMessage(pTableData.getTableId(), position));
				} catch (Exception e1) {
					e1.printStackTrace();
				}
            }
        });
    }

    /**
     * Builds a bare seat with an empty name and no table, buttons, group or remote user. It sets
     * up only the label and the unselected border; no menu actions or mouse handling are attached.
     */
    public PlayerRoomPanel()
    {
        setLayout(new BorderLayout());
        setOpaque(false);
        lab = new JLabel();
        lab.setBackground(PropertyUtils.getColorProperty("room.center.bgcolor.replaceme"));
        lab.setHorizontalAlignment(SwingConstants.CENTER);        
        lab.setForeground(PropertyUtils.getColorProperty("room.center.font.color"));
        this.name = "";
        add(lab, BorderLayout.CENTER);
        add(Box.createVerticalStrut(14), BorderLayout.WEST);
        setSelected(false);
    }

    /**
     * Stores the side and applies its border at once. pLocation must be 0 to LOCATION_COUNT-1, or
     * the array lookup throws.
     */
    public void setLocation(int pLocation)
    {
        m_location = pLocation;
        setBorder(BORDERS[pLocation]);
    }

    public boolean getHasPlayer()
    {
        return hasPlayer;
    }
    
    public boolean getReserved()
    {
        return reserved;
    }

    /**
     * Builds a fresh menu for each click from the current state. A reserved seat offers Join only
     * to its own user. An occupied seat offers Supervise if RoomButtons allows it and the local
     * user is not playing at this table. An empty seat offers Join if the table can be played.
     */
    public FormPopupMenu createPopup()
    {
        FormPopupMenu popup = new FormPopupMenu();
        if (reserved)
        {
            if (m_roomButtons.isThisPlayer(userId))
            {
                popup.add(joinMenu);
            }
        }
        else
        {
            if (hasPlayer)
            {
                if (m_roomButtons.canSupervisePlayer(m_tableData, userId))
                {
                    if (!m_tableData.getVisual().isAmongPlayers())
                    {
                        popup.add(superviseMenu);
                    }
                }
            }
            else
            {
                if (m_roomButtons.canPlayTable(m_tableData))
                {
                	// An empty seat can be joined anywhere, unless the local user already holds a
                	// reservation at this table; then only the reserved seat offers Join. For
                	// example, a reservation at pos 2 hides Join on seat 0 and shows it on seat 2.
                	boolean hasReservation = false;
                	int reservationPosition = -1;
                	Iterator e = m_tableData.getPlayers().iterator();
                	while (e.hasNext())
            		{
            			Object o = e.next();
            			if (o == null)
            				continue;
            			CompleteClientGameUser u = (CompleteClientGameUser)o;
            			// Only entries whose direct superclass is CompleteClientGameUser count as
            			// reservations. Plain CompleteClientGameUser objects and deeper subclasses
            			// are skipped.
            			if (u.getClass().getSuperclass().toString().equals(CompleteClientGameUser.class.toString()))
            			{
            				
            				// This local variable hides the userId field for the rest of the loop
            				// body.
            				long userId = u.getUserId();
            				if (userId == remoteUser.getId())
            				{
            					hasReservation = true;
            					reservationPosition = u.pos;
            				}
            			}
            		}
                	if(hasReservation)
                	{
                		if(reservationPosition == position){
                			
                			popup.add(joinMenu);
                		}
                	}else{
                    popup.add(joinMenu);
                	}
                }
            }
        }
        // Replace also needs the seat to be flagged replaceable, the room's new-game button to be
        // visible and the local user not to be playing at this table.
        if (replaceMenu.isVisible() && ((RemoteUser)remoteUser).mainWindow.room.roomButtons.newGameButton.isVisible())
        {
            if (!m_tableData.getVisual().isAmongPlayers())
            {
                popup.add(replaceMenu);
            }
        }
        return popup;
    }

    /**
     * Builds the request that runs on the server. It checks the ban, finds the user to be
     * replaced, claims the single substitution slot, then either offers the swap directly or asks
     * the other players.
     */
    public static ServerMessage createSubstitutePlayer(final long gameId, final long userId)
    {
        return new GameServerMessage()
        {
            public void process(Server server, ConnectionWithClient con) throws Exception
            {
                AbstractGame game = server.getGame(gameId);

                User user = con.user;
                // A banned requester gets the playerBanned reply, and nothing else happens.
                if (!ConsoleRemovePlayerFromTableDB.canPlayOrSupervise(server, user.getId(), game.getId(), false))
                {
                    user.send(TryJoinTableMessage.playerBanned());
                    return;
                }

                GameUser subs = game.getGameUser(userId);
                if (subs == null)
                    return;

                // The substitute-available flag works as a single-offer lock. It is cleared here
                // and set again only when someone refuses or everyone needed has agreed.
                if (!game.isSubstituteAvail())
                    return;

                game.setSubstitueAvail(false);

                // An online player gets a direct replace offer; an offline player's seat goes to a
                // vote.
                if (subs.isOnline())
                {
                    game.offerReplaceOnlinePlayer(subs, user);
                }
                else
                {
                    // Collects the other online players as recipients and records the index of the
                    // player being replaced. Entries that are not GameUser objects are skipped.
                    Vector gameUsers = new Vector();
                    int playerPosition = -1;
                    for (int i = 0; i < game.getPlayers().size(); i++)
                    {
                        Object o = game.getPlayers().get(i);
                        if (o instanceof GameUser)
                        {
                            if ((((GameUser)o).getUserId() == subs.getUserId()))
                            {
                                playerPosition = i;
                            }
                            else
                            {
                                if (((GameUser)o).isOnline())
                                {
                                    gameUsers.add(o);
                                }
                            }
                        }
                    }

                    ClientMessage message = createWantToSubstituteMessage(gameId, userId, user.getId(), subs.getName(), user.getName());
                    // Each game type picks who is asked and how many agreements are needed before
                    // the swap happens.
                    switch (Convention.getGameType(game))
                    {
                        case 0:
                        {
                            game.sendToAllUsers(message, gameUsers);
                            game.setSubstituteAgreeCountNeeded(1);
                            break;
                        }
                        case 1:
                        {
                            // the partner sits opposite
                            int partnerPosition = (playerPosition + 2) % 4;
                            // If the replaced player is at index 3, the partner is (3+2)%4 = 1.
                            // Only that partner is asked, and one agreement is enough.
                            GameUser partner = (GameUser)game.getPlayers().get(partnerPosition);
                            partner.send(message);
                            game.setSubstituteAgreeCountNeeded(1);
                            break;
                        }
                        case 2:
                        {
                            game.sendToAllUsers(message, gameUsers);
                            // Every other online player must agree; for example, three online
                            // others need three agreements.
                            game.setSubstituteAgreeCountNeeded(gameUsers.size());
                            break;
                        }
                    }
                }
            }

            public long getGameId()
            {
                return gameId;
            }
        };
    }

    /**
     * Builds the question shown on each asked client. Yes sends createIAgreeSubstitute and No
     * sends createIDisagreeSubsitute.
     */
    private static ClientMessage createWantToSubstituteMessage(final long gameId, 
                                                               final long user, 
                                                               final long whoWants,
                                                               final String userName, 
                                                               final String whoName)
    {
        return new ClientMessage()
        {
            public void process(final RemoteUser remoteUser) throws Exception
            {
                final Table table = remoteUser.getTable(gameId);
                // A second offer that arrives while a dialog is already open is dropped.
                if (table.substituteOffer != null)
                {
                    return;
                }

                table.substituteOffer = new ButtonChoice(remoteUser.mainWindow,
                                                         MessageFormat.format(RS.getString("Do you agree player {0} to substitute player {1}?"), 
                                                                              new String[]{whoName, userName}),
                                                         remoteUser.mainWindow.root.getGlassPane(),
													ModalWindowHolder.EMPTY)
                {
                    public void sendMessage(boolean b) throws Exception
                    {
                        if (b)
                        {
                            remoteUser.send(createIAgreeSubstitute(gameId, user, whoWants));
                        }
                        else
                        {
                            remoteUser.send(createIDisagreeSubsitute(gameId));
                        }
                        // Cleared after the answer so that a later offer can open a new dialog.
                        table.substituteOffer = null;
                    }
                    public Box setupButtons()
                    {
                        return createButtons(aYES, aNO, null,null);
                    }
                };
                table.substituteOffer.setUsualLocation();
                table.substituteOffer.setVisible(true);
            }
        };
    }

    /**
     * Server side of a refusal: records it, closes the offer dialogs on the other clients and
     * frees the substitution slot.
     */
    private static ServerMessage createIDisagreeSubsitute(final long gameId)
    {
        return new GameServerMessage()
        {
            public void process(Server server, ConnectionWithClient connection) throws Exception
            {
                AbstractGame game = server.getGame(gameId);
                game.disagreeToSubstitute();
                // The refusing client has already cleared its own dialog, so only the others are
                // told.
                game.sendToAllButUser(createDisposeSubtituteWindows(gameId), connection.user);
                game.setSubstitueAvail(true);
            }

            public long getGameId()
            {
                return gameId;
            }
        };
    }

    /**
     * Closes and forgets this client's open offer dialog, if one exists; otherwise it does
     * nothing.
     */
    private static ClientMessage createDisposeSubtituteWindows(final long gameId)
    {
        return new ClientMessage()
        {
            public void process(RemoteUser remoteUser) throws Exception
            {
                Table table = remoteUser.getTable(gameId);
                if (table.substituteOffer != null)
                {
                    table.substituteOffer.setVisible(false);
                    table.substituteOffer.dispose();
                    table.substituteOffer = null;
                }
            }
        };
    }

    /**
     * Server side of an agreement. Nothing happens past counting until allAgreedWithSubstitute
     * reports that enough players have agreed.
     */
    private static ServerMessage createIAgreeSubstitute(final long gameId, final long user, final long whoWants)
    {
        return new GameServerMessage()
        {
            public void process(Server server, ConnectionWithClient connection) throws Exception
            {
                AbstractGame game = server.getGame(gameId);
                game.agreeToSubstitute(whoWants);
                if (game.allAgreedWithSubstitute(whoWants))
                {
                    User replacing = server.getUser(whoWants);
                    GameUser original = null;
                    Vector gameUsers = game.getPlayers(); 
                    for (int i = 0; i < gameUsers.size(); i++)
                    {
                        Object o = gameUsers.get(i);
                        if (o instanceof GameUser)
                        {
                            GameUser gu = (GameUser)o;
                            // The original must be offline and match the requested user id. If
                            // several entries match, the last one is kept.
                            if (!gu.isOnline() && (gu.getUserId() == user))
                            {
                                original = gu; 
                            }
                        }
                    }

                    // If the replacing user is not found on the server, the valid substitutors are
                    // told that the user is offline, provided the original was found.
                    if (replacing != null)
                    {
                        game.processTechnicalProblemReplace(original, replacing);
                    }
                    else
                    {
                        if (original != null)
                        {
                            game.sendToValidSubstitutors(original, userNotOnlineMessage());
                        }
                    }
                    // Frees the substitution slot once the vote is settled, whether or not the
                    // swap took place.
                    game.setSubstitueAvail(true);
                }
            }

            public long getGameId()
            {
                return gameId;
            }
        };
    }

    /**
     * Tells a client that the user meant to substitute is offline, with a dialog that closes
     * itself.
     */
    private static ClientMessage userNotOnlineMessage()
    {
        return new ClientMessage()
        {
            public void process(RemoteUser remoteUser) throws Exception
            {
                final String str = RS.getString("User for substitute is offline");
                final ButtonChoice b = new ButtonChoice(remoteUser.mainWindow,
                                                        str,
                                                        remoteUser.mainWindow.getGlassPane(),
													ModalWindowHolder.SELF)
                {
                    public void sendMessage(boolean b) throws Exception
                    {
                        setVisible(false);
                    }
                    public Box setupButtons()
                    {
                        return createButtons(aOK, null, null, null);
                    }
                };
                b.setUsualLocation();
                b.setVisible(true);
                // The timer hides the dialog after 3000 ms even if OK is never pressed.
                Timer t = new Timer();
                t.schedule(new TimerTask()
                                {
                                    public void run()
                                    {
                                        b.setVisible(false);
                                    }
                                },
                                3000);
            }
        };
    }

    /**
     * Does nothing while the seat is empty. Otherwise it asks to supervise the current occupant.
     */
    private void superviseUser() throws Exception
    {
        if (hasPlayer)
        {
            remoteUser.send(new TrySuperviseTableMessage(m_tableData.getTableId(), this.userId, false));
        }
    }

    /**
     * Selecting notifies the group first and then draws the selected border; deselecting goes back
     * to the border for this seat's location.
     */
    public void setSelected(boolean b)
    {
        if (b)
        {
            fireSelectionEvent();
            setBorder(TableDataVisual.BORDER_SELECTED);
        }
        else
        {
            setBorder(BORDERS[m_location]);
        }
    }

    /**
     * Passes the table, the occupied state and the user id so that RoomButtons can enable its
     * buttons for this seat.
     */
    public void updateButtons(RoomButtons pRoomButtons)
    {
        pRoomButtons.setUserSelected(m_tableData, hasPlayer, this.userId);
    }

    public void join() throws Exception
    {
        joinTable();
    }

    /**
     * Sends a join for this seat's position, after recording the hall and room ids shown in the
     * room buttons.
     */
    private void joinTable() throws Exception
    {
    	remoteUser.m_gameHallId=((RemoteUser)remoteUser).mainWindow.room.roomButtons.hallId;
    	remoteUser.m_gameRoomId=((RemoteUser)remoteUser).mainWindow.room.roomButtons.roomId;
        remoteUser.send(new TryJoinTableMessage(m_tableData.getTableId(), position));
    }

    public void supervise() throws Exception
    {
        superviseUser();
    }

    public boolean isSelectable()
    {
        return true;
    }

    /**
     * Compares by TableData equality, so a seat matches the button of its own table.
     */
    public boolean isSelectedTable(TableDataVisual button)
    {
        return button.m_tableData.equals(m_tableData);
    }

    private void fireSelectionEvent()
    {
        group.selected(this);
    }

    /**
     * Indices into BORDERS, set through setLocation.
     */
    static final int LOCATION_TOP = 0;
    static final int LOCATION_BOTTOM = 1;
    static final int LOCATION_LEFT = 2;
    static final int LOCATION_RIGHT= 3;
    static final int LOCATION_COUNT = 4;
    
    /**
     * Top gets a plain line border in the background colour, and left gets a PainterBorder with
     * the grid colour in two slots. Bottom and right share one PainterBorder instance.
     */
    private final static Border[] BORDERS = new Border[LOCATION_COUNT];
    static {
        Color c = PropertyUtils.getColorProperty("room.center.grid.color");
        Color b = PropertyUtils.getColorProperty("room.center.bgcolor");
        PainterBorder painterBorder = new PainterBorder(b, b, c, b);
        BORDERS[0] = BorderFactory.createLineBorder(b);
        BORDERS[1] = painterBorder;
        BORDERS[2] = new PainterBorder(b, c, c, b);
        BORDERS[3] = painterBorder;
    }

	/**
	 * A zero on either side never counts as a match.
	 */
	public boolean isUser(long userId) {
		if(userId==0)
			return false;
		if(this.userId==0)
			return false;
		return this.userId==userId;
	}
    /**
     * Shows or hides the Replace item and makes the label opaque, so that its background colour
     * shows while the seat can be replaced.
     */
    public void setUserReplaceable(boolean is)
    {
        replaceMenu.setVisible(is);
        if (is)
        {
            lab.setOpaque(true);
        }
        else
        {
            lab.setOpaque(false);
        }
    }

    public boolean isUserReplaceable()
    {
        return replaceMenu.isVisible();
    }
    /**
     * Returns the seat to its empty look: the seat name, the default colour, hasPlayer false and
     * userId -1. The reserved flag is left unchanged.
     */
    public synchronized void removePlayer()
    {
        lab.setForeground(new Color(166,131,111));
        lab.setText(name);
        hasPlayer = false;
        this.userId=-1;
    }
    /**
     * Label text after a fixed prefix.
     */
    public String toString()
    {
        return "11 "+lab.getText();
    }
    public void renamePlayer(String into)
    {
        lab.setText(into);
    }
	public boolean hasPlayer() {
		return hasPlayer;
	}
	public void setHasPlayer(boolean b) {
		hasPlayer = b;
	}
    public void setLabelForeground(Color colorProperty) {
        lab.setForeground(colorProperty);
    }
    public String getName() {
        return name;
    }

	/**
	 * Uses the same bracketed form as setOfflineName.
	 */
	public void setReservedName(String name) {

		lab.setText("[" + name + "]");
	}
	/**
	 * Adds or removes the rating suffix, but only on a label that shows one of the four seat
	 * names. With 1500 the label becomes the name followed by " (p>=1500)". With -1 the label is
	 * cut back to what getFirstStringAtString returns, and that text is kept only if it is one of
	 * the four names.
	 */
	public void setFullPlayerPosition(int ratingValue)
	{
		String name = this.lab.getText();
		
		if (ratingValue != -1)
		{
			if ((name.equals(RS.getString("sever"))) || 
					(name.equals(RS.getString("jug"))) ||
					(name.equals(RS.getString("zapad"))) || 
					(name.equals(RS.getString("vostok")))) 
			{
				this.lab.setText(this.lab.getText() + " (p>=" + ratingValue +")");
			}
		}
		else
		{
            name = ClientChat.getFirstStringAtString(name);
            if ((name.equals(RS.getString("sever"))) || (name.equals(RS.getString("jug"))) ||
                    (name.equals(RS.getString("zapad"))) || (name.equals(RS.getString("vostok")))) 
            { 
                this.lab.setText(name);
            }
		}
	}
	public void setRegularName(String name)
	{
		this.lab.setText(name);
	}
	public void setOfflineName(String name)
	{
		this.lab.setText("[" + name + "]");
		
	}

	/**
	 * There is no way to clear this flag here.
	 */
	public void setReserved() {
	
		this.reserved = true;
	}

	public void setUserId(long userId) {
		this.userId=userId;	
	}

	public long getUserId() {
		return userId;
	}

	public int getPosition() {
		return position;
	}

	public TableData getTableData() {
		return m_tableData;
	}

	public void setTableData(TableData pTableData) {
		m_tableData = pTableData;
	}
}
