/*
 * Adds a tab to the given tabbed pane that lists tournament participants as numbered labels, one
 * per row, inside a scrollable paper-background panel. The constructor first creates and registers
 * the tab panel through tabPanel, then fills it from the participants map in the map's own
 * iteration order. The row whose player id equals the remote user's id is shown in bold.
 */
package com.aldetor.client.tournaments.tabs;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.BelotScoreTable;
import com.aldetor.gui.common.FormScrollPane;
import com.aldetor.gui.common.PaperBgPanel;
import com.aldetor.server.tournaments.TournamentsDBUtils;

import java.awt.Font;
import java.util.Iterator;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class ParticipantListTab {

    public ParticipantListTab(RemoteUser pRemoteUser, final JTabbedPane owner, String tabName, String tooltip, Map<Integer, TournamentsDBUtils.PlayerInfo> participants) {
        final JPanel pan = tabPanel(owner, tabName, tooltip);
        pan.setLayout(new BoxLayout(pan, BoxLayout.Y_AXIS));
        PaperBgPanel old = new PaperBgPanel(false);
        old.setLayout(new BoxLayout(old, BoxLayout.Y_AXIS));
        old.add(Box.createVerticalGlue());
        // Numbering starts at 1 and follows the map's iteration order, so a map with two entries
        // gives rows "1. <name>" and "2. <name>"; an empty map leaves only the glue, an empty box
        // and an empty-looking scroll pane.
        int playerNumber = 0;
        for (Iterator i = participants.values().iterator(); i.hasNext();) {
            TournamentsDBUtils.PlayerInfo info = (TournamentsDBUtils.PlayerInfo) i.next();
            playerNumber++;
            Box bb = Box.createHorizontalBox();
            JLabel lab = new JLabel(playerNumber + ". " + info.name);
            lab.setFont(BelotScoreTable.BELOT_FONT);
            lab.setForeground(BelotScoreTable.BELOT_COLOR);
            // Bold marks the entry of the user viewing the tab; every other row keeps the plain
            // table font.
            if (info.id == pRemoteUser.getId())
                lab.setFont(lab.getFont().deriveFont(Font.BOLD));
            bb.add(lab);
            old.add(bb);
            old.add(Box.createVerticalStrut(5));
        }
        // Glue at the top and bottom of the column centers the list vertically when it is shorter
        // than the visible area.
        Box bb = Box.createHorizontalBox();
        bb.add(Box.createHorizontalGlue());
        old.add(bb);
        old.add(Box.createVerticalGlue());
        FormScrollPane fsp = new FormScrollPane(old);
        pan.add(fsp);
    }

    /**
     * Creates a vertical panel with an 8-pixel empty border on top, left and right and none at the
     * bottom, and adds it as a new tab with no icon; the tab is registered before the caller fills
     * the panel.
     */
    private JPanel tabPanel(JTabbedPane tabbedPane, String pTitle, String toolTip) {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
        panel.setBorder(BorderFactory.createEmptyBorder(8, 8, 0, 8));
        tabbedPane.addTab(pTitle, null, panel, toolTip);
        return panel;

    }
}
