/*
 * Score panel for the single-die variant, holding one combination row built from a zero one-die
 * combination. Each save updates that row's changeable and total values. setTotal and recreate do
 * nothing here.
 */
package com.aldetor.server.yahtzee;

import com.aldetor.client.table.yahtzee.YahtzeeOneScoreChangeablePanel;
import com.aldetor.client.table.yahtzee.YahtzeeScorePanel;
import com.aldetor.client.table.yahtzee.YahtzeeTable;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class YahtzeeOneScorePanel extends YahtzeeScorePanel {

    public YahtzeeOneScorePanel(YahtzeeTable table) {
        super(table);
        setLayout(new BorderLayout());
        setOpaque(false);

        JPanel topPanel = new JPanel();
        topPanel.setBorder(new EmptyBorder(8, 10, 3, 10));
        topPanel.setOpaque(false);
        topPanel.setLayout(new BorderLayout());
        addCombination(topPanel, new YahtzeeOneZaarCombination(0, 0));
        add(topPanel, BorderLayout.CENTER);
    }

    public void setScoreForCombination(YahtzeeCombination combination, int points) {
        YahtzeeOneZaarCombination comb = (YahtzeeOneZaarCombination) combination;
        // Takes the first panel among the map's values; with a single row, that is always the
        // row's panel.
        YahtzeeOneScoreChangeablePanel pan = (YahtzeeOneScoreChangeablePanel) new Vector(combinationPanels.values())
                .firstElement();
        // The map is cleared and refilled with the new combination as key, so it keeps one entry
        // that points to the same panel.
        combinationPanels.clear();
        combinationPanels.put(combination, pan);
        pan.setChangingFinalValue(comb.getChangebleResult());
        pan.setTotalFinalValue(comb.getTotalResult());
    }

    public void setTotal(int total) {
    }

    public void recreate() {
    }

}
