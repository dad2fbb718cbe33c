/*
 * Builds a tab that shows each game of a tour as a row "player score : score player", with the
 * winning side in bold and every label opening that game's archive page in a browser when clicked.
 * The constructor registers the tab panel through tabPanel and adds the box built by
 * createTourResultBox. That method lays results into three vertical columns (left, colon, right);
 * rows line up because each game adds exactly one box to each column in the same order.
 * makeLabelHiperlinkable attaches the click handler and tooltip.
 */
package com.aldetor.client.tournaments.tabs;

import com.Ostermiller.util.Browser;
import com.aldetor.client.resource.RS;
import com.aldetor.client.table.BelotScoreTable;
import com.aldetor.gui.common.PaperBgPanel;
import com.aldetor.server.tournaments.TournamentsDBUtils;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class TourResultTab {

    public TourResultTab(final JTabbedPane owner, String tabName, String tooltip, Map tourResult) {
        final JPanel pan = tabPanel(owner, tabName, tooltip);
        pan.setLayout(new BoxLayout(pan, BoxLayout.Y_AXIS));
        pan.add(createTourResultBox(tourResult));
    }

    private JPanel createTourResultBox(Map tourResult) {
        JPanel oldBox = new PaperBgPanel(false);
        oldBox.setLayout(new BoxLayout(oldBox, BoxLayout.X_AXIS));
        oldBox.add(Box.createHorizontalGlue());
        Box left = Box.createVerticalBox();
        Box middle = Box.createVerticalBox();
        Box right = Box.createVerticalBox();
        // Rows follow the map's value iteration order; the keys are not used.
        for (Iterator itr = tourResult.values().iterator(); itr.hasNext();) {
            TournamentsDBUtils.GameResult gr = (TournamentsDBUtils.GameResult) itr.next();
            final int gameId = gr.gameId;
            // For subtypes 17 and 23 the lower result wins, otherwise the higher one does; on a
            // tie the first player stays the winner. Example: results 101 and 80 under another
            // subtype keep the first player bold, while under subtype 17 the check 80 < 101 holds
            // and the second player is bolded.
            boolean isFirstWinner = true;
            final int gameSubType = gr.gameSubtypeId;
            boolean isFool = gameSubType == 17 || gameSubType == 23;
            if (!isFool) {
                if (gr.getPlayerResult(1).result > gr.getPlayerResult(0).result) {
                    isFirstWinner = false;
                }
            } else {
                if (gr.getPlayerResult(1).result < gr.getPlayerResult(0).result) {
                    isFirstWinner = false;
                }
            }
            //===LEFT=============
            Box bb = Box.createHorizontalBox();
            // Leading glue pushes the first player's name and score to the right, against the
            // colon column.
            bb.add(Box.createHorizontalGlue());
            JLabel lab = new JLabel(gr.getPlayerResult(0).player);
            // Only a positive game id makes the label clickable; zero or negative ids leave a
            // plain label.
            if (gameId > 0) makeLabelHiperlinkable(lab, gameId);
            lab.setFont(BelotScoreTable.BELOT_FONT);
            lab.setForeground(BelotScoreTable.BELOT_COLOR);
            if (isFirstWinner)
                lab.setFont(lab.getFont().deriveFont(Font.BOLD));
            bb.add(lab);
            bb.add(Box.createHorizontalStrut(5));
            lab = new JLabel(String.valueOf(gr.getPlayerResult(0).result));
            if (gameId > 0) makeLabelHiperlinkable(lab, gameId);
            lab.setFont(BelotScoreTable.BELOT_FONT);
            lab.setForeground(BelotScoreTable.BELOT_COLOR);
            if (isFirstWinner)
                lab.setFont(lab.getFont().deriveFont(Font.BOLD));
            bb.add(lab);
            left.add(bb);
            //===MIDDLE=============        
            Box bb1 = Box.createHorizontalBox();
            // The middle column holds only a bold colon padded by 5-pixel struts on each side.
            bb1.add(Box.createHorizontalStrut(5));
            JLabel lab1 = new JLabel(":");
            if (gameId > 0) makeLabelHiperlinkable(lab1, gameId);
            lab1.setFont(BelotScoreTable.BELOT_FONT.deriveFont(Font.BOLD));
            lab1.setForeground(BelotScoreTable.BELOT_COLOR);
            bb1.add(lab1);
            bb1.add(Box.createHorizontalStrut(5));
            middle.add(bb1);
            //===RIGHT=============        
            Box bb2 = Box.createHorizontalBox();
            JLabel lab2 = new JLabel(String.valueOf(gr.getPlayerResult(1).result));
            if (gameId > 0) makeLabelHiperlinkable(lab2, gameId);
            lab2.setFont(BelotScoreTable.BELOT_FONT);
            lab2.setForeground(BelotScoreTable.BELOT_COLOR);
            if (!isFirstWinner)
                lab2.setFont(lab2.getFont().deriveFont(Font.BOLD));
            bb2.add(lab2);
            bb2.add(Box.createHorizontalStrut(5));
            lab2 = new JLabel(gr.getPlayerResult(1).player);
            if (gameId > 0) makeLabelHiperlinkable(lab2, gameId);
            lab2.setFont(BelotScoreTable.BELOT_FONT);
            lab2.setForeground(BelotScoreTable.BELOT_COLOR);
            if (!isFirstWinner)
                lab2.setFont(lab2.getFont().deriveFont(Font.BOLD));
            bb2.add(lab2);
            // Trailing glue keeps the second player's score and name aligned to the left, against
            // the colon column.
            bb2.add(Box.createHorizontalGlue());
            right.add(bb2);
        }
        // Glue on both outer sides centers the three columns horizontally in the paper panel.
        oldBox.add(left);
        oldBox.add(middle);
        oldBox.add(right);
        oldBox.add(Box.createHorizontalGlue());
        return oldBox;
    }

    /**
     * Makes the label open the archive page of the given game when clicked.
     */
    private void makeLabelHiperlinkable(JLabel lab, final int gameId) {
        // The game id is final so the anonymous listener can capture it; each label gets its own
        // listener.
        lab.setCursor(new Cursor(Cursor.HAND_CURSOR));
        lab.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Any exception from opening the browser is printed to standard error and
                // otherwise ignored, so a failed open leaves the interface unchanged.
                try {
                    Browser.displayURL("http://www.game-archive.example/archive.php?GameID=" + gameId);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
        // The tooltip text comes from a resource lookup by key, so it follows the client's
        // resource strings.
        lab.setToolTipText(RS.getString("View Game Archive"));
    }

    /**
     * Same tab setup as in the other tabs: a vertical panel with an 8-pixel border on three sides,
     * added as an icon-less tab before it is filled.
     */
    private JPanel tabPanel(JTabbedPane tabbedPane, String pTitle, String toolTip) {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
        panel.setBorder(BorderFactory.createEmptyBorder(8, 8, 0, 8));
        tabbedPane.addTab(pTitle, null, panel, toolTip);
        return panel;

    }
}
