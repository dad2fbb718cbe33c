/*
 * Adds a tab that paints a podium: the final's winner in the middle with a gold medal image, the
 * runner-up to the left with silver, and the winner of the third-place game to the right with
 * bronze. createTournamentResultBox reads the single game stored under key 0L in each map, picks
 * the names by score, and returns a paper panel whose paint override draws names, medals and
 * textured step lines around the panel's center on every repaint. The three medal images are
 * loaded once per class from properties.
 */
package com.aldetor.client.tournaments.tabs;

import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.client.table.BelotScoreTable;
import com.aldetor.gui.OldBorder;
import com.aldetor.gui.common.PaperBgPanel;
import com.aldetor.server.tournaments.TournamentsDBUtils;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class TournamentResultTab {
    /**
     * Static, so the medal images are fetched once when the class is initialized and shared by
     * every tab.
     */
    private static final Image GOLD_MEDAL_IMAGE = PropertyUtils.getImageProperty("tournament.medal.gold");
    private static final Image SILVER_MEDAL_IMAGE = PropertyUtils.getImageProperty("tournament.medal.silver");
    private static final Image BRONZE_MEDAL_IMAGE = PropertyUtils.getImageProperty("tournament.medal.bronze");

    public TournamentResultTab(final JTabbedPane owner, String tabName, String tooltip, Map finalTourResult, Map thirdPlaceTourResult) {
        final JPanel pan = tabPanel(owner, tabName, tooltip);
        pan.setLayout(new BoxLayout(pan, BoxLayout.Y_AXIS));
        pan.add(createTournamentResultBox(finalTourResult, thirdPlaceTourResult));
    }

    private JPanel createTournamentResultBox(Map finalTourResult, Map thirdPlaceTourResult) {
        // The game must be stored under a Long key 0; an Integer key 0 does not equal Long 0, so
        // get would return null and the next line would throw.
        TournamentsDBUtils.GameResult gr = (TournamentsDBUtils.GameResult) finalTourResult.get(0L);
        final TournamentsDBUtils.PlayerResult pr1 = gr.getPlayerResult(0);
        final TournamentsDBUtils.PlayerResult pr2 = gr.getPlayerResult(1);
        final int gameSubType = gr.gameSubtypeId;
        // Subtypes 17 and 23 make the lower result win, otherwise the higher one does. On a tie
        // both branches pick the second player as winner and the first as runner-up.
        boolean isFool = gameSubType == 17 || gameSubType == 23;
        String winner;
        String second;
        if (!isFool) {
            winner = pr1.result > pr2.result ? pr1.player : pr2.player;
            second = pr1.result > pr2.result ? pr2.player : pr1.player;
        } else {
            winner = pr1.result < pr2.result ? pr1.player : pr2.player;
            second = pr1.result < pr2.result ? pr2.player : pr1.player;
        }
        //for third place
        gr = (TournamentsDBUtils.GameResult) thirdPlaceTourResult.get(0L);
        final TournamentsDBUtils.PlayerResult pr3 = gr.getPlayerResult(0);
        final TournamentsDBUtils.PlayerResult pr4 = gr.getPlayerResult(1);
        String third;
        if (!isFool) {
            third = pr3.result > pr4.result ? pr3.player : pr4.player;
        } else {
            third = pr3.result < pr4.result ? pr3.player : pr4.player;
        }

        PaperBgPanel oldBox = new PaperBgPanel(false) {
            @Override
            public void paint(Graphics graphics) {
                // The background and children are painted first, so the podium drawn below appears
                // on top of them.
                super.paint(graphics);
                Graphics2D g = (Graphics2D) graphics;
                g.setColor(BelotScoreTable.BELOT_COLOR);
                g.setFont(BelotScoreTable.BELOT_FONT.deriveFont(Font.BOLD));
                // The center is recomputed on every paint, so the podium stays centered when the
                // panel is resized.
                int midx = (int) getSize().getWidth() / 2;
                int midy = (int) getSize().getHeight() / 2;
                FontMetrics fm = g.getFontMetrics();
                // Each place is as wide as the larger of its name and medal. Example: a 60-pixel
                // name and a 40-pixel medal give 60, so the name starts 30 pixels left of center
                // with its baseline 10 above midy, and the medal's bottom edge sits 10 pixels
                // above that baseline.
                int winnerLength = Math.max(fm.stringWidth(winner), GOLD_MEDAL_IMAGE.getWidth(this));
                g.drawString(winner, midx - winnerLength / 2, midy - 10);
                g.drawImage(GOLD_MEDAL_IMAGE, midx - GOLD_MEDAL_IMAGE.getWidth(this) / 2, midy - 10 - GOLD_MEDAL_IMAGE.getHeight(this) - 10, this);

                int secondLength = Math.max(fm.stringWidth(second), SILVER_MEDAL_IMAGE.getWidth(this));
                // Example: with midx 200, winnerLength 60 and secondLength 40, the second place
                // centers at 200 - 30 - 20 - 15 = 135, and its name starts 5 pixels further left
                // than centering would give, at 110.
                int secondMidPosX = midx - winnerLength / 2 - secondLength / 2 - 15;
                g.drawString(second, secondMidPosX - secondLength / 2 - 5, midy + 10);
                g.drawImage(SILVER_MEDAL_IMAGE, secondMidPosX - SILVER_MEDAL_IMAGE.getWidth(this) / 2, midy + 10 - SILVER_MEDAL_IMAGE.getHeight(this) - 10, this);

                int thirdLength = Math.max(fm.stringWidth(third), BRONZE_MEDAL_IMAGE.getWidth(this));
                // Mirrors the second place to the right: with the same numbers the third place
                // centers at 200 + 30 + 20 + 15 = 265.
                int thirdMidPosX = midx + winnerLength / 2 + thirdLength / 2 + 15;
                // The baselines drop from midy - 10 to midy + 10 to midy + 20, which gives the
                // three steps their different heights.
                g.drawString(third, thirdMidPosX - thirdLength / 2, midy + 20);
                g.drawImage(BRONZE_MEDAL_IMAGE, thirdMidPosX - BRONZE_MEDAL_IMAGE.getWidth(this) / 2, midy + 20 - BRONZE_MEDAL_IMAGE.getHeight(this) - 10, this);

                // Each step top is a 2-pixel textured line placed 5 pixels below its name's
                // baseline; the winner's line extends 5 pixels past the name width, the others 10.
                g.setPaint(OldBorder.horiztex);
                g.drawLine(midx - winnerLength / 2 - 5, midy - 5, midx + winnerLength / 2 + 5, midy - 5);
                g.drawLine(midx - winnerLength / 2 - 5, midy - 6, midx + winnerLength / 2 + 5, midy - 6);

                g.drawLine(secondMidPosX - secondLength / 2 - 10, midy + 15, secondMidPosX + secondLength / 2 + 10, midy + 15);
                g.drawLine(secondMidPosX - secondLength / 2 - 10, midy + 16, secondMidPosX + secondLength / 2 + 10, midy + 16);

                g.drawLine(thirdMidPosX - thirdLength / 2 - 10, midy + 25, thirdMidPosX + thirdLength / 2 + 10, midy + 25);
                g.drawLine(thirdMidPosX - thirdLength / 2 - 10, midy + 26, thirdMidPosX + thirdLength / 2 + 10, midy + 26);
                // The vertical texture draws the step sides down to midy + 40: the outer left edge
                // of second place, both edges of first place and the outer right edge of third
                // place.
                g.setPaint(OldBorder.verttex);
                g.drawLine(secondMidPosX - secondLength / 2 - 10, midy + 15 , secondMidPosX - secondLength / 2 - 10, midy + 40);
                g.drawLine(midx - winnerLength / 2 - 5, midy -5 , midx - winnerLength / 2 - 5, midy + 40);
                g.drawLine(midx + winnerLength / 2 + 5, midy - 5 , midx + winnerLength / 2 + 5, midy + 40);
                g.drawLine(thirdMidPosX + thirdLength / 2 + 10, midy + 25 , thirdMidPosX + thirdLength / 2 + 10, midy + 40);
            }
        };
        // The child components hold only glue; everything visible comes from the paint override.
        oldBox.setLayout(new BoxLayout(oldBox, BoxLayout.X_AXIS));
        oldBox.add(Box.createHorizontalGlue());
        Box vert = Box.createVerticalBox();
        vert.setOpaque(true);
        vert.add(Box.createVerticalGlue());
        oldBox.add(vert);
        return oldBox;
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
