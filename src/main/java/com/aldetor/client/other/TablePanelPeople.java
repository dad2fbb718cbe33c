/*
 * Lays out the seat panels of one table tile in a compass pattern for two, three or four players,
 * and routes later player changes to the right seat. locs holds the panels in creation order, and
 * addLocations both creates them and places them in a GridBagLayout row by row. Seats are found by
 * seat position through findPos, by user id, or by name through the table's player list. A
 * double-click on a free seat sends a join request, unless the user has a tournament id. The id
 * and name lookups and setPlayers share the busy flag, each waiting for it to clear before
 * scanning.
 */
package com.aldetor.client.other;

import com.aldetor.client.messages.TryJoinTableMessage;
import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.ButtonChoice;
import com.aldetor.gui.common.ModalWindowHolder;
import com.aldetor.server.ClientGameUser;
import com.aldetor.server.CompleteClientGameUser;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JPanel;

public class TablePanelPeople extends JPanel {
	/**
	 * Raised by panelAt(long), panelAt(String) and setPlayers for the length of their scan; each
	 * spins until it is false before starting.
	 */
	private boolean busy = false;
	/**
	 * Seat panels in creation order, not seat order: for four players it holds positions 0, 3, 1,
	 * 2, matching the grid order top, middle-left, middle-right, bottom.
	 */
	private final Vector locs = new Vector();  
	private TableData m_tableData;
	private final RemoteUser remoteUser;
	public TablePanelPeople(
		final TableData pTableData, 
		final RoomButtons pRoomButtons, 
		final RoomGroup group, 
		final RemoteUser pRemoteUser)
	{
		m_tableData = pTableData;
		remoteUser = pRemoteUser;
		addLocations(pTableData.getTotalPlayers(), group, pRoomButtons);
		setBackground(PropertyUtils.getColorProperty("room.center.bgcolor"));
		setBorder(BorderFactory.createCompoundBorder(
			BorderFactory.createCompoundBorder(
				BorderFactory.createMatteBorder(1, 0, 1, 0, PropertyUtils.getColorProperty("room.border.shadow")),
				BorderFactory.createMatteBorder(1, 1, 0, 0, PropertyUtils.getColorProperty("room.center.highlight"))),
			BorderFactory.createEmptyBorder(0, 3, 0, 3)));
	}

	/**
	 * tot must be 2, 3 or 4; any other count leaves locs empty, and panelAt(0) below throws. Each
	 * valid count yields four entries, padded with empty panels. For three players locs holds
	 * positions 0, 2, 1 plus an empty panel: index 0 fills the top row, indices 1 and 2 share the
	 * middle row, and the odd count skips the bottom row, so the empty panel never enters the
	 * grid.
	 */
	private void addLocations(int tot, RoomGroup group, RoomButtons pRoomButtons) {
		GridBagLayout grid = new GridBagLayout();
		GridBagConstraints cons = new GridBagConstraints();
		setLayout(grid);
		cons.fill = GridBagConstraints.BOTH;
		cons.weightx = 1;
		cons.weighty = 1;
		if (tot == 2) {
			addLocation(group, 0, pRoomButtons, RS.getString("sever"));
			addLocation(group, 1, pRoomButtons, RS.getString("jug"));
			addEmptyLocation();
			addEmptyLocation();
			
		} else 
		if (tot == 3) {
			addLocation(group, 0, pRoomButtons, RS.getString("sever"));
			addLocation(group, 2, pRoomButtons, RS.getString("zapad"));
			addLocation(group, 1, pRoomButtons, RS.getString("vostok"));
			addEmptyLocation();
		} else 
		if (tot == 4) {
			addLocation(group, 0, pRoomButtons, RS.getString("sever"));
			addLocation(group, 3, pRoomButtons, RS.getString("zapad"));
			addLocation(group, 1, pRoomButtons, RS.getString("vostok"));
			addLocation(group, 2, pRoomButtons, RS.getString("jug"));
		}
	
		cons.gridheight = 1;
		cons.gridwidth = GridBagConstraints.REMAINDER;	//end row
		panelAt(0).setLocation(0);
		add(panelAt(0), cons);
		cons.gridwidth = 1; //next-to-last in row //around center
		// The loop pairs indices 1 and 2 into one row, tagging the left cell 2 and the right cell
		// 3; with tot 2 the test 1 < 1 fails, so no middle row is made.
		for (int i = 1; i < tot - 1; i += 2) {
			panelAt(i).setLocation(2);
			add(panelAt(i), cons);	
			cons.gridwidth = GridBagConstraints.REMAINDER; //end row
			panelAt(i + 1).setLocation(3);
			add(panelAt(i+1), cons);
			cons.gridwidth = 1; //next-to-last in row //around center
		}

		//at bottom - 2 or 4 players
		if (isElementRemaining(tot)) {
			cons.gridwidth = GridBagConstraints.REMAINDER; //end row
			panelAt(tot - 1).setLocation(1);
			add(panelAt(tot - 1), cons);
			cons.gridwidth = 1; //next-to-last in row //around center
		}
	}

	private boolean isElementRemaining(int tot) {
		return ((tot % 2) == 0) ? true : false;
	}

	private void addLocation(RoomGroup group, int pos, RoomButtons pRoomButtons, String labelName) {
		final PlayerRoomPanel pan = 
			new PlayerRoomPanel(
				m_tableData, 
				pRoomButtons, 
				group, 
				remoteUser,
				pos, 
				labelName);
		// Only a double-click acts, but e.consume() runs for every click.
		pan.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					// A non-zero tournament id blocks joining and shows an OK-only modal dialog
					// with the tournament message instead.
					if (remoteUser.getUserTournamentId() == 0) {
					try {
						// An occupied seat is ignored. A free unreserved seat sends a join request
						// for this seat's pos, and a reserved seat sends it only when pRoomButtons
						// reports the current user as that player; exceptions from send are
						// printed, not rethrown.
						if (pan.getHasPlayer()) {
							return;
						}
						if (!pan.getReserved()) {
							remoteUser.send(new TryJoinTableMessage(m_tableData.getTableId(), 
								pos));
						} else {
							if (!pRoomButtons.isThisPlayer(remoteUser.getId())) {
								return;
							}
							remoteUser.send(new TryJoinTableMessage(m_tableData.getTableId(), 
								pos));
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					} else {
						ButtonChoice bc = new ButtonChoice(((RemoteUser)remoteUser).mainWindow,
							RS.getString("Tournament.unableToPlayAfterRegistration"),
							((RemoteUser)remoteUser).mainWindow.getGlassPane(),
							ModalWindowHolder.EMPTY) {
							public Box setupButtons() {
								return createButtons(aOK, null, null, null);
							}
						};
						bc.setVisible(true);
					}
				}
				e.consume();
			}
		});
		locs.add(pan);
	}

	/**
	 * Placeholder with no click handler; it only pads locs to four entries.
	 */
	private void addEmptyLocation() {
		final PlayerRoomPanel pan = new PlayerRoomPanel();
		locs.add(pan);
	}
	/**
	 * A user whose pos matches no seat panel is skipped.
	 */
	public void addPlayer(ClientGameUser client) {
		PlayerRoomPanel pan = findPos(client.pos);
		if (pan != null) {
			client.setAtRoomPanel(pan);
		}
	}

	/**
	 * Linear scan that returns the first panel whose position equals pos, or null.
	 */
	private PlayerRoomPanel findPos(int pos) {
		for (int i = 0; i < locs.size(); i++) {
			PlayerRoomPanel panel = (PlayerRoomPanel) locs.elementAt(i);
			if (panel.position == pos) {
				return panel;
			}
		}
		return null;
	}

	/**
	 * Takes an index into locs, not a seat position; a long argument selects the private user-id
	 * overload instead.
	 */
	public PlayerRoomPanel panelAt(int i) {
		return ((PlayerRoomPanel) locs.elementAt(i));
	}
	
	/**
	 * The user must be seated: panelAt returns null otherwise, and the call on it throws
	 * NullPointerException. removePlayer and renamePlayer need the same.
	 */
	public void setReplaceable(long userId){
		PlayerRoomPanel pan = panelAt(userId);
		pan.setUserReplaceable(true);
	}
	
	public boolean isReplaceable(long userId){
		PlayerRoomPanel pan = panelAt(userId);
		return pan.isUserReplaceable();
	}
	
	/**
	 * Holds busy during the scan and clears it on both exits; returns the first panel whose isUser
	 * accepts userId, or null.
	 */
	private PlayerRoomPanel panelAt(long userId) {
		while (busy) {
		}
		busy = true;
		for (int i = 0; i < locs.size(); i++) {
			PlayerRoomPanel panel = (PlayerRoomPanel) locs.elementAt(i);
			if (panel.isUser(userId)) {
				busy = false;
				return panel;
			}
		}
		busy = false;
		return null;
	}
	
	/**
	 * Maps a name to a panel by the seat position of the matching player in the table's player
	 * list.
	 */
	private PlayerRoomPanel panelAt(String userName) {
		while (busy) {
		}
		busy = true;
		for (int i = 0; i < m_tableData.getPlayers().size(); i++) {
			CompleteClientGameUser user = (CompleteClientGameUser) m_tableData.getPlayers().get(i);
			if (user != null && user.getName().equals(userName)) {
				PlayerRoomPanel panel = findPos(user.pos);
				busy = false;
				return panel;
			}
		}
		busy = false;
		return null;
	}

	public void removePlayer(long userId) {
		PlayerRoomPanel pan = panelAt(userId);
		pan.removePlayer();
	}
	
	public void setSubstitute(long userId, boolean is) {
		PlayerRoomPanel pan = panelAt(userId);
		if (pan != null) {
			pan.setUserReplaceable(is);
		}
	}
	
	/**
	 * The name lookup goes through the table's player list, not the panels, so a name missing from
	 * m_tableData is ignored.
	 */
	public void setSubstitute(String userName, boolean is) {
		PlayerRoomPanel pan = panelAt(userName);
		if (pan != null) {
			pan.setUserReplaceable(is);
		}
	}
	
	/**
	 * The panel keeps its seat but takes the new name and id, so later id lookups must use
	 * newUserId.
	 */
	public void renamePlayer(long userId, String into, long newUserId) {
		PlayerRoomPanel pan = panelAt(userId);
		pan.renamePlayer(into);
		pan.setUserId(newUserId);
	}

	/**
	 * Clears every seat, then seats each user by pos while holding busy; addPlayer goes through
	 * findPos, which never checks busy, so this method does not wait on its own flag.
	 */
	public void setPlayers(Vector players) {
		while (busy) {
		}
		busy = true;
		for (int i = 0; i < locs.size(); i++) {
			PlayerRoomPanel panel = (PlayerRoomPanel) locs.elementAt(i);
			panel.removePlayer();	
		}
		for (int i = 0; i < players.size(); i++) {
			ClientGameUser user = (ClientGameUser) players.elementAt(i);
			addPlayer(user);
		}
		busy = false;
	}

	/**
	 * The new data reaches every panel, empty ones included, and later name lookups read it too.
	 */
	public void setTableData(TableData pTableData) {
		m_tableData = pTableData;
		for (int i = 0; i < locs.size(); i++) {
			((PlayerRoomPanel) locs.elementAt(i)).setTableData(pTableData);
		}
	}

	/**
	 * Returns the field itself, so a caller's changes alter the seats this panel searches.
	 */
	public Vector getLocations() {
		return locs;
	}
	
}
