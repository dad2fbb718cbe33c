/*
 * Builds the room tab: a hidden table-info sub-window, a RoomButtons component filling the centre,
 * and a tab button that activates this panel. The sub-window is created first because RoomButtons
 * receives it along with the hall data, private rooms, their term and the tournaments. getHelpUrl
 * picks a help path from the hall and room ids held by the main window's room panel.
 */
package com.aldetor.client.other.maintabs;

import com.aldetor.client.GameMainWindow;
import com.aldetor.client.other.LoadableDataComponent;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.other.RoomButtons;
import com.aldetor.client.other.TabbedFrame;
import com.aldetor.client.other.TabbedFrameAdapter;
import com.aldetor.client.other.ViewInfoSubWindow;
import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.client.resource.RS;
import com.aldetor.client.table.ViewTableInfo;
import com.aldetor.gui.common.FormScrollPane;
import com.aldetor.gui.common.HorizontalButton;
import com.aldetor.server.HallsGamesData;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Timestamp;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractButton;

public final class RoomPanel extends TabbedFrameAdapter implements TabbedFrame {
    public final RoomButtons roomButtons;
    public final HorizontalButton button;
    /**
     * Starts hidden and is shown later through RoomButtons, which holds the same instance.
     */
    public ViewInfoSubWindow viewTableInfo;

    public RoomPanel(final GameMainWindow gameMainWindow, RemoteUser remoteUser, String title, HallsGamesData pHallsGamesData, Map pPrivateRooms, Timestamp pPrivateRoomTerm, Vector pTurniri) {
        this.remoteUser = remoteUser;
        viewTableInfo = new ViewInfoSubWindow(((RemoteUser) this.remoteUser).mainWindow, RS.getString("View table info"), remoteUser) {
            private FormScrollPane scroll = null;

            // Swaps the plain inner content for a scroll pane around it, then puts freshly created
            // content in the viewport. Until this has run, scroll is null and resetChild does
            // nothing.
            protected void reshapeAll() {
                getContentPane().remove(inner);
                scroll = new FormScrollPane(inner);
                getContentPane().add(scroll, BorderLayout.CENTER);
                content = recreateContent();
                scroll.setViewportView(content);
            }

            // Rebuilds the content with a new ViewTableInfo only after reshapeAll has created the
            // scroll pane.
            protected void resetChild() {
                if (scroll != null) {
                    content = recreateContent();
                    scroll.setViewportView(content);
                }
            }

            protected int getMinHeight() {
                return 25;
            }

            protected int getMinWidth() {
                return 140;
            }

            protected LoadableDataComponent recreateContent() {
                return new ViewTableInfo();
            }

            public String getHelpUrlId() {
                return "";
            }
        };
        viewTableInfo.setVisible(false);
        roomButtons = new RoomButtons(remoteUser, pHallsGamesData, pPrivateRooms, pPrivateRoomTerm, pTurniri, viewTableInfo, gameMainWindow.getGlassPane());
        setLayout(new BorderLayout());
        // Puts the room buttons on layer 2 of this layered container.
        setLayer(roomButtons, 2);
        add(roomButtons, BorderLayout.CENTER);
        button = HorizontalButton.create(title, PropertyUtils.getIntProperty("main.tabs.left.offset"));
        button.setToolTipText(RS.getString("Move to room"));
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                gameMainWindow.setActiveTabPanel(RoomPanel.this);
            }
        });
    }

    public final Container getPanel() {
        return this;
    }

    public final void setSelected(boolean status) {
        button.setSelected(status);
        button.repaint();
    }

    public final AbstractButton getButton() {
        return button;
    }


    /**
     * Reads the ids from the main window's room panel, not from this instance's own roomButtons. A
     * hallId of -1 selects one fixed support page. Otherwise the table is indexed by room, then by
     * hall: for example roomId 1 and hallId 2 gives row 1, entry 2, a club page. roomId must be
     * 0–4 and hallId inside that row, which is 0–3 for rows 1–4, or the lookup throws. Index 0
     * gives an empty string.
     */
    public String getHelpUrl() {
        long hallId = ((RemoteUser) remoteUser).mainWindow.room.roomButtons.hallId;
        long roomId = ((RemoteUser) remoteUser).mainWindow.room.roomButtons.roomId;
        // help page paths indexed by room id, then hall id
        String[][] mass = {{"", "", "", "", ""},
                {"", "support/?id=129", "club/?id=115", "club/?id=115"},
                {"", "support/?id=131", "support/?id=131", "support/?id=131"},
                {"", "support/?id=183", "support/?id=183", "support/?id=183"},
                {"", "support/?id=216", "support/?id=216", "support/?id=216"}};


        String rez = "";
        if (hallId == -1) {
            rez = "support/?id=245";
        } else {
            rez = mass[(int) roomId][(int) hallId];

        }
        return rez;

    }


}
