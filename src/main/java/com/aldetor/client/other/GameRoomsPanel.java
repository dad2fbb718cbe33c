/*
 * Builds a panel that lists the rooms in HallsGamesData as rows, sorted by ascending room id. Each
 * row has a name button and a stat button, which starts with the text "0/0". Clicking either
 * button of a room other than the user's current one sends the user an enter-room message and a
 * room-id-saving message. Mouse listeners tie the two buttons of a row together, so pressing one
 * also shows the other as pressed. setRoom marks the selected room, and getStatButtons hands the
 * stat-button map to callers.
 */
package com.aldetor.client.other;

import com.aldetor.client.messages.HallsRoomsMessageFactory;
import com.aldetor.gui.common.UndecoratedButton;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.HallsGamesData;
import com.aldetor.server.Server;
import com.aldetor.server.messages.ServerMessage;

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
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonModel;
import javax.swing.JPanel;

public class GameRoomsPanel extends javax.swing.JPanel {
    /**
     * Maps a Long room id to that room's name button. addRow fills it, and setMouseListeners and
     * setRoom read it.
     */
    private final Map m_roomIdToButton = new HashMap();

    /**
     * Maps a Long room id to that room's stat button, under the same keys as m_roomIdToButton
     * because the constructor adds one of each per room.
     */
    private final Map m_roomIdToStatButton = new HashMap();


    public GameRoomsPanel(final RemoteUser pRemoteUser, String head, final HallsGamesData pHallsGamesData, final boolean pSwitchToRooms) {
        setOpaque(false);
        setLayout(new java.awt.BorderLayout());
        TitledFoeForm foeForm = new TitledFoeForm(head);
        JPanel content = new JPanel();
        content.setLayout(new javax.swing.BoxLayout(content, javax.swing.BoxLayout.Y_AXIS));
        content.setOpaque(false);
        content.setBorder(new javax.swing.border.EmptyBorder(0, 10, 0, 0));

        // Collects the ids, narrowed to int, and sorts them, so rows follow room id rather than
        // map iteration order. For example, ids 7 and 3 give rows 3, then 7.
        int[] roomsIds = new int[pHallsGamesData.rooms.size()];
        int i = 0;
        for (Iterator iterator = pHallsGamesData.rooms.values().iterator(); iterator.hasNext();) {
            HallsGamesData.Room room = (HallsGamesData.Room) iterator.next();
            roomsIds[i] = (int) room.roomId;
            i++;
        }
        Arrays.sort(roomsIds);

        // For each sorted id, scans every room for the one whose narrowed id matches. The cost is
        // quadratic in the number of rooms.
        for (i = 0; i < pHallsGamesData.rooms.size(); i++) {
            for (Iterator iterator = pHallsGamesData.rooms.values().iterator(); iterator.hasNext();) {
                HallsGamesData.Room room = (HallsGamesData.Room) iterator.next();
                if ((int) room.roomId != roomsIds[i]) {
                    continue;
                }
            JPanel b = new JPanel();
            b.setLayout(new BoxLayout(b, BoxLayout.X_AXIS));
            b.setOpaque(false);
            // The name button sits at the left, the glue pushes the stat button to the right edge,
            // and the strut keeps an 8-pixel gap after it.
            addRow(b, room.roomId, room.getRoomName(), pRemoteUser, pSwitchToRooms);
            b.add(javax.swing.Box.createHorizontalGlue());
                addStatRow(b, room.roomId, room.getRoomName(), pRemoteUser, pSwitchToRooms);
            b.add(Box.createHorizontalStrut(8));
            content.add(b);
                // Stops at the first matching room, so each sorted id yields exactly one row.
                break; // for
            }
        }
        // Must run after every row is added, because it only wires buttons already in the two
        // maps.
        setMouseListeners();
        foeForm.setContent(content);
        add(foeForm, java.awt.BorderLayout.CENTER);
    }

    /**
     * Click handler: does nothing if the user's current room id already equals roomId. Otherwise
     * it sends enter-room and then save-room-id, and switches to the rooms tab only after both
     * sends succeed. Any exception is printed, not thrown.
     */
    private void addStatRow(JPanel panel, final long roomId, String roomName, final RemoteUser pUser, final boolean pSwitchToRooms) {
       final AbstractButton button = UndecoratedButton.createButton("0/0");
        button.setAlignmentX(0);
        button.setCursor(new Cursor(Cursor.HAND_CURSOR));
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if ( (((RemoteUser) pUser).mainWindow.room.roomButtons.roomId != roomId)) {
                    try {
                        pUser.send(HallsRoomsMessageFactory.createEnterRoomMessage(pUser, roomId));
                        pUser.send(saveRoomIdMessage(roomId));
                        if (pSwitchToRooms)
                            ((RemoteUser) pUser).mainWindow.setActiveTabPanel(((RemoteUser) pUser).mainWindow.room);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

            }
        });

        m_roomIdToStatButton.put(new Long(roomId), button);
        panel.add(button);
    }

    /**
     * Unlike the stat button, this button switches to the rooms tab before the room check.
     * Clicking the current room therefore still switches the tab but sends nothing.
     */
    private void addRow(JPanel panel, final long roomId, String roomName, final RemoteUser pUser, final boolean pSwitchToRooms) {
        final AbstractButton button = UndecoratedButton.createButton(roomName);
        button.setAlignmentX(0);
        button.setCursor(new Cursor(Cursor.HAND_CURSOR));
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (pSwitchToRooms)
                ((RemoteUser) pUser).mainWindow.setActiveTabPanel(((RemoteUser) pUser).mainWindow.room);
                if ( (((RemoteUser) pUser).mainWindow.room.roomButtons.roomId != roomId)) {
                    try {
                        pUser.send(HallsRoomsMessageFactory.createEnterRoomMessage(pUser, roomId));
                        pUser.send(saveRoomIdMessage(roomId));
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

            }
        });
        button.addMouseListener( new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
            }
        });
        m_roomIdToButton.put(new Long(roomId), button);
        panel.add(button);
    }



    /**
     * The returned message's process runs with a server and a connection, and stores the captured
     * roomId on that connection's user. It is static, so it can be built without a panel.
     */
    public static ServerMessage saveRoomIdMessage(final long roomId) {
    	return new ServerMessage() {
			public void process(Server server, ConnectionWithClient connection) throws Exception {
				connection.user.setRoomId(roomId);
			}
		};
    }

    /**
     * Mirrors press state across a row: pressing one button arms and presses its partner with the
     * same Long key, and releasing clears both flags. Calling this more than once stacks duplicate
     * listeners.
     */
    public void setMouseListeners() {
        for (final Iterator iterator = m_roomIdToButton.entrySet().iterator(); iterator.hasNext();) {
           final Map.Entry entry = (Map.Entry) iterator.next();
           ((AbstractButton) entry.getValue()).addMouseListener(new MouseAdapter() {
               public void mousePressed(MouseEvent e) {
                   Long roomId = (Long) entry.getKey();
                   // Looks up the partner by the same Long key. This relies on both maps holding
                   // identical keys.
                   AbstractButton b = (AbstractButton) m_roomIdToStatButton.get(roomId);
                       ButtonModel bm = b.getModel();
                       bm.setArmed(true);
                       bm.setPressed(true);
                   // Changing the model flags alone does not redraw the partner, so it is
                   // revalidated and repainted explicitly.
                   b.revalidate();
                   b.repaint();
               }

               public void mouseReleased(MouseEvent e) {
                   Long roomId = (Long) entry.getKey();
                   AbstractButton b = (AbstractButton) m_roomIdToStatButton.get(roomId);
                   {
                       ButtonModel bm = b.getModel();
                       bm.setArmed(false);
                       bm.setPressed(false);
                   }
                   b.revalidate();
                   b.repaint();
               }
           });
        }

        for (final Iterator iterator = m_roomIdToStatButton.entrySet().iterator(); iterator.hasNext();) {
            final Map.Entry entry = (Map.Entry) iterator.next();
            ((AbstractButton) entry.getValue()).addMouseListener(new MouseAdapter() {
                public void mousePressed(MouseEvent e) {
                    Long roomId = (Long) entry.getKey();
                    AbstractButton b = (AbstractButton) m_roomIdToButton.get(roomId);
                    ButtonModel bm = b.getModel();
                        bm.setArmed(true);
                        bm.setPressed(true);
                    b.revalidate();
                    b.repaint();
                }

                public void mouseReleased(MouseEvent e) {
                    Long roomId = (Long) entry.getKey();
                    AbstractButton b = (AbstractButton) m_roomIdToButton.get(roomId);
                    {
                        ButtonModel bm = b.getModel();
                        bm.setArmed(false);
                        bm.setPressed(false);
                    }
                    b.revalidate();
                    b.repaint();
                }
            });
        }
    }

    /**
     * Selects only the buttons whose key equals pRoomId and deselects all others. An id with no
     * row deselects everything.
     */
    public void setRoom(long pRoomId) {
        for (Iterator iterator = m_roomIdToButton.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry entry = (Map.Entry) iterator.next();
            ((AbstractButton) entry.getValue()).setSelected(((Long) entry.getKey()).longValue() == pRoomId);
        }
        for (Iterator iterator = m_roomIdToStatButton.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry entry = (Map.Entry) iterator.next();
            ((AbstractButton) entry.getValue()).setSelected(((Long) entry.getKey()).longValue() == pRoomId);
        }
    }

    /**
     * Returns the field itself, not a copy, so changes made by the caller change this panel's map.
     */
    public Map getStatButtons() {
        return m_roomIdToStatButton;
    }

}
