/*
 * Builds a row of hall selectors with one vertical pair per hall: an icon button on top and a
 * player-count button under it, whose text starts as "0". Either button of a pair sends the user
 * to that hall through goToNewHall, and the mouse listeners copy the pressed look to the partner
 * button so both react together. Two maps keyed by hall id are filled while the rows are built and
 * then read by setMouseListeners, setHall and getStatButtons. goToNewHall sends an enter-hall
 * request and a server message that stores the hall id, but only when the hall actually changes.
 */
package com.aldetor.client.other;

import com.aldetor.client.messages.HallsRoomsMessageFactory;
import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.UndecoratedButton;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.HallsGamesData;
import com.aldetor.server.Server;
import com.aldetor.server.messages.ServerMessage;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JPanel;

public class GameHallsPanel extends JPanel
{
	/**
	 * Unselected and selected icon pairs; hallButton picks one pair by hall id.
	 */
	private final static Icon NO_BET = PropertyUtils.getImageIconProperty("halls.no_bet");
	private final static Icon BET_1 = PropertyUtils.getImageIconProperty("halls.bet_level_1");
	private final static Icon BET_2 = PropertyUtils.getImageIconProperty("halls.bet_level_2");
	private final static Icon TOURNAMENT = PropertyUtils.getImageIconProperty("halls.tournament");
	private final static Icon NO_BET_SELECTED = PropertyUtils.getImageIconProperty("halls.no_bet.selected");
	private final static Icon BET_1_SELECTED = PropertyUtils.getImageIconProperty("halls.bet_level_1.selected");
	private final static Icon BET_2_SELECTED = PropertyUtils.getImageIconProperty("halls.bet_level_2.selected");
	private final static Icon TOURNAMENT_SELECTED = PropertyUtils.getImageIconProperty("halls.tournament.selected");

	/**
	 * Both maps are keyed by Integer hall id; the first holds icon buttons and the second holds
	 * count buttons.
	 */
	private final Map m_hallIdToButton = new HashMap();
	private final Map m_hallIdToStatButton = new HashMap();
	
	public GameHallsPanel(final RemoteUser pRemoteUser, String head, HallsGamesData pHallsGamesData, boolean pSwitchToRooms) {
		setOpaque(false);
		setLayout(new BorderLayout());

		final TitledFoeForm foeForm = new TitledFoeForm(head);

		final JPanel content = new JPanel();
		content.setLayout(new BoxLayout(content, BoxLayout.X_AXIS));
		content.setBorder(BorderFactory.createEmptyBorder());
		content.setOpaque(false);
		
		// Hall ids are copied and sorted so the halls appear left to right in ascending id order
		// whatever the map's iteration order; e.g. ids 3, 1, 2 are laid out as 1, 2, 3.
		int[] hallsIds = new int[pHallsGamesData.halls.size()];
		int i = 0;
		for (Iterator iterator = pHallsGamesData.halls.values().iterator(); iterator.hasNext();) {
			HallsGamesData.Hall hall = (HallsGamesData.Hall) iterator.next();
			hallsIds[i] = hall.hallId;
			i++;
		}
		
		Arrays.sort(hallsIds);

		// Add the halls in ascending id order
		for (i = 0; i < pHallsGamesData.halls.size(); i++)
			for (Iterator iterator = pHallsGamesData.halls.values().iterator(); iterator.hasNext();) {
				HallsGamesData.Hall hall = (HallsGamesData.Hall) iterator.next();
				// For each sorted id the map is scanned until the matching hall is found, and the
				// break ends that scan, so each id adds one box.
				if (hall.hallId == hallsIds[i]) {
			Box b = Box.createVerticalBox();
			addRow(b, hall.hallId, hall.getHallName(), pRemoteUser, pSwitchToRooms);
			addStatRow(b, hall.hallId, hall.getHallName(), pRemoteUser, pSwitchToRooms);
			content.add(b);
			break;
		}
	}

		// Must run after all rows are built, because it only attaches listeners to buttons already
		// in the maps.
		setMouseListeners();
		
		foeForm.setContent(content);
		add(foeForm, BorderLayout.CENTER);
	}

	
	/**
	 * Pressing or releasing either button of a hall sets the armed and pressed state of its
	 * partner, found through the other map by the same hall id. Each call adds another set of
	 * listeners to every button.
	 */
	public void setMouseListeners() {
		for (Iterator iterator = m_hallIdToButton.entrySet().iterator(); iterator.hasNext();) {
			final Map.Entry entry = (Map.Entry) iterator.next();
			final AbstractButton b = (AbstractButton) entry.getValue();
			b.addMouseListener(new MouseAdapter() {
				public void mousePressed(MouseEvent e) {
					final Integer hallId = (Integer) entry.getKey();
					final AbstractButton b = (AbstractButton) m_hallIdToStatButton.get(hallId);
					final ButtonModel bm = b.getModel();
					bm.setArmed(true);
					bm.setPressed(true);
					b.revalidate();
					b.repaint();
				}

				public void mouseReleased(MouseEvent e) {
					final Integer hallId = (Integer) entry.getKey();
					final AbstractButton b = (AbstractButton) m_hallIdToStatButton.get(hallId);
					final ButtonModel bm = b.getModel();
					bm.setArmed(false);
					bm.setPressed(false);
					b.revalidate();
					b.repaint();
				}
			});
		}
		
		for (Iterator iterator = m_hallIdToStatButton.entrySet().iterator(); iterator.hasNext();) {
			final Map.Entry entry = (Map.Entry) iterator.next();
			final AbstractButton b = (AbstractButton) entry.getValue();
			b.addMouseListener(new MouseAdapter(){
				public void mousePressed(MouseEvent e) {
					final Integer hallId = (Integer) entry.getKey();
					final AbstractButton b = (AbstractButton) m_hallIdToButton.get(hallId);
					final ButtonModel bm = b.getModel();
					bm.setArmed(true);
					bm.setPressed(true);
					b.revalidate();
					b.repaint();
				}

				public void mouseReleased(MouseEvent e) {
					final Integer hallId = (Integer) entry.getKey();
					final AbstractButton b = (AbstractButton) m_hallIdToButton.get(hallId);
					final ButtonModel bm = b.getModel();
					bm.setArmed(false);
					bm.setPressed(false);
					b.revalidate();
					b.repaint();
				}
			});			
		}		
	}
	
	
	/**
	 * The count button starts with text "0" and, like the icon button, switches to the hall when
	 * clicked; it is stored by hall id so getStatButtons callers can reach it.
	 */
	private void addStatRow(Box content, final int hallId, String hallName, final RemoteUser pUser, final boolean pSwitchToRooms) {
		AbstractButton comp = UndecoratedButton.createButton("0");
		comp.setToolTipText(RS.getString("Players count in hall")+" "+hallName);
		comp.setCursor(new Cursor(Cursor.HAND_CURSOR));
		comp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				goToNewHall(pUser, hallId, pSwitchToRooms);
			}
		});
		m_hallIdToStatButton.put(new Integer(hallId), comp);
		content.add(comp);
	}


	/**
	 * The hall name set here replaces the tooltip that hallButton gave the button.
	 */
	private void addRow(Box content, final int hallId, String hallName, final RemoteUser pUser, final boolean pSwitchToRooms) {
		AbstractButton comp = hallButton(hallId, pUser, pSwitchToRooms);

		comp.setToolTipText(hallName);
		comp.setCursor(new Cursor(Cursor.HAND_CURSOR));
		m_hallIdToButton.put(new Integer(hallId), comp);
		content.add(comp);
	}

	/**
	 * Ids 1, 2 and 3 get their own icon pairs and tooltips; any other id, e.g. 4 or 0, falls to
	 * the default branch and gets the tournament icons.
	 */
	private static AbstractButton hallButton(final int hallId, final RemoteUser pUser, final boolean pSwitchToRooms) {
		AbstractButton button;
		switch (hallId) {
			case 1:
				button = UndecoratedButton.createButton(NO_BET, NO_BET_SELECTED);
				button.setToolTipText(RS.getString("Cheese hall"));
				break;
			case 2:
				button = UndecoratedButton.createButton(BET_1, BET_1_SELECTED);
				button.setToolTipText(RS.getString("Coins hall"));
				break;
			case 3:
				button = UndecoratedButton.createButton(BET_2, BET_2_SELECTED);
				button.setToolTipText(RS.getString("Gold hall"));
				break;
		default:
			button = UndecoratedButton.createButton(TOURNAMENT, TOURNAMENT_SELECTED);
			button.setToolTipText(RS.getString("Tournaments"));
		}
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				goToNewHall(pUser, hallId, pSwitchToRooms);
			}
		});
		return button;
	}

	/**
	 * With switchToRooms the room tab is activated first, even when the hall does not change. The
	 * two requests are sent only when hallId differs from the hall held by the room buttons; if
	 * the first send throws, the second is skipped and the error is printed.
	 */
	public static void goToNewHall(final RemoteUser pUser, final int hallId, final boolean switchToRooms)
	{
		if (switchToRooms)
			pUser.mainWindow.setActiveTabPanel(pUser.mainWindow.room);

		if (pUser.mainWindow.room.roomButtons.hallId != hallId)
		{
			try {
				pUser.send(HallsRoomsMessageFactory.createEnterHallMessage(pUser,hallId));
				pUser.send(saveHallIdMessage(hallId));
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	} 
	
	/**
	 * Runs on the server and records the chosen hall id on the connection's user.
	 */
	public static ServerMessage saveHallIdMessage(final int hallId) {
		return new ServerMessage() {
			public void process(Server server, ConnectionWithClient connection)
					throws Exception {
				connection.user.setHallId(hallId);
			}
		};
	}

	/**
	 * Selects only the icon and count buttons whose key equals pHallId and deselects the rest; an
	 * id with no hall deselects them all.
	 */
	public void setHall(int pHallId) {
		for (Iterator iterator = m_hallIdToButton.entrySet().iterator(); iterator.hasNext();)
		{
			Map.Entry entry = (Map.Entry) iterator.next();
			((AbstractButton)entry.getValue()).setSelected(((Integer)entry.getKey()).intValue()==pHallId);
		}		
		
		for (Iterator iterator = m_hallIdToStatButton.entrySet().iterator(); iterator.hasNext();)
		{
			Map.Entry entry = (Map.Entry) iterator.next();
			((AbstractButton)entry.getValue()).setSelected(((Integer)entry.getKey()).intValue()==pHallId);
		}
	}


	/**
	 * Returns the field itself rather than a copy, so changes made through it affect this panel's
	 * own lookups.
	 */
	public Map getStatButtons() {
		return m_hallIdToStatButton;
	}
}
