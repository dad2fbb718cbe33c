/*
 * A scoring entry that holds two counters, a changeable result and a running total, and a Swing
 * panel that shows them as "Result of session : X / Y". It is not scored from dice: getPoints
 * always returns -1, and it has no caption panel.
 */
package com.aldetor.server.yahtzee;

import com.aldetor.client.resource.RS;
import com.aldetor.client.table.yahtzee.YahtzeeOneScoreChangeablePanel;
import com.aldetor.client.table.yahtzee.YahtzeeScoreChangeablePanel;
import com.aldetor.client.table.yahtzee.YahtzeeTable;

import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class YahtzeeOneZaarCombination extends YahtzeeCombination {

    /**
     * Reset by clearChangebleResult and increased by addChangebleResult. totalResult can only be
     * increased, through addTotalResult.
     */
    private int changebleResult = 0;

    private int totalResult = 0;

    public YahtzeeOneZaarCombination(int changeble, int total) {
        changebleResult = changeble;
        totalResult = total;
    }

    public int getPoints(int[] dices) {
        // Returns -1 whatever dice are given, because this entry's value comes from the counters,
        // not from a throw.
        return -1;
    }

    public int getMaxPoints() {
        return 6;
    }

    public int getType() {
        return 12;
    }

    public JPanel getCaptionPanel(YahtzeeTable table) {
        return null;
    }

    public YahtzeeScoreChangeablePanel getPanel(YahtzeeTable table, boolean isWritable) {
        // The panel is told which label is the changing score (setChanging) and which is the total
        // (setTotal). Both labels start at "0" whatever the field values are.
        YahtzeeOneScoreChangeablePanel pan = new YahtzeeOneScoreChangeablePanel(table, this, new FlowLayout(FlowLayout.LEFT, 2, 2));
        pan.setBorder(new EmptyBorder(0,0,0,0));
        pan.setOpaque(false);
        JLabel captionLabel = new JLabel(RS.getString("Result of session") + " :   ");
        captionLabel.setForeground(YahtzeeUtils.scoreNormalColor);
        captionLabel.setFont(YahtzeeUtils.scoreNormalFont);
        captionLabel.setBorder(new EmptyBorder(0,0,0,0));
        captionLabel.setOpaque(false);
        pan.add(captionLabel);
        JLabel scoreLabel = new JLabel("0");
        scoreLabel.setVisible(true);
        scoreLabel.setForeground(YahtzeeUtils.scoreNormalColor);
        scoreLabel.setFont(YahtzeeUtils.scoreNormalFont);
        scoreLabel.setBorder(new EmptyBorder(0,0,0,0));
        scoreLabel.setOpaque(false);
        pan.add(scoreLabel);
        pan.setChanging(scoreLabel);
        JLabel separator = new JLabel(" / ");
        separator.setVisible(true);
        separator.setForeground(YahtzeeUtils.scoreNormalColor);
        separator.setFont(YahtzeeUtils.scoreNormalFont);
        separator.setBorder(new EmptyBorder(0,0,0,0));
        separator.setOpaque(false);
        pan.add(separator);
        JLabel totalLabel = new JLabel("0");
        totalLabel.setVisible(true);
        totalLabel.setForeground(YahtzeeUtils.scoreNormalColor);
        totalLabel.setFont(YahtzeeUtils.scoreNormalFont);
        totalLabel.setBorder(new EmptyBorder(0,0,0,0));
        totalLabel.setOpaque(false);
        pan.add(totalLabel);
        pan.setTotal(totalLabel);
        // The 120x35 size is fixed as the preferred, maximum and minimum size, so a layout manager
        // cannot stretch or shrink the panel.
        pan.setSize(120, 35);
        pan.setPreferredSize(pan.getSize());
        pan.setMaximumSize(pan.getSize());
        pan.setMinimumSize(pan.getSize());
        return pan;
    }

    public void clearChangebleResult() {
        changebleResult = 0;
    }

    public void addChangebleResult(int result) {
        changebleResult += result;
    }

    public int getChangebleResult() {
        return changebleResult;
    }

    public void addTotalResult(int result) {
        totalResult += result;
    }

    public int getTotalResult() {
        return totalResult;
    }

    @Override
    public YahtzeeCombination copy() {
        // The counters are not copied: a copy of an instance holding (5, 20) starts at (0, 0).
        return new YahtzeeOneZaarCombination(0, 0);
    }

}
