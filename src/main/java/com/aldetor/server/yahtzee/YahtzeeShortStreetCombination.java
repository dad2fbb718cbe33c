/*
 * Scores the short street entry: 25 points when the dice contain four consecutive faces (1-4, 2-5
 * or 3-6), otherwise 0.
 */
package com.aldetor.server.yahtzee;

import com.aldetor.client.table.yahtzee.YahtzeeTable;

import javax.swing.JPanel;

public class YahtzeeShortStreetCombination extends YahtzeeCombination {

    public int getPoints(int[] dices) {
        // Duplicates and the fifth die do not matter: {2,3,3,4,5} scores 25, while {1,2,3,5,6}
        // scores 0.
        if ((hasDice(1, dices) && hasDice(2, dices) && hasDice(3, dices) && hasDice(4, dices)) ||
            (hasDice(2, dices) && hasDice(3, dices) && hasDice(4, dices) && hasDice(5, dices)) ||
            (hasDice(3, dices) && hasDice(4, dices) && hasDice(5, dices) && hasDice(6, dices)))
        {
            return getMaxPoints();
        }
        return 0;
    }

    /**
     * A linear scan of the dice. An empty array never matches, so it scores 0.
     */
    private boolean hasDice(int d, int[] dices) {
        for (int i = 0; i < dices.length; i++) {
            if (dices[i] == d) {
                return true;
            }
        }
        return false;
    }

    public int getMaxPoints() {
        return 25;
    }

    public int getType() {
        return 8;
    }

    public JPanel getCaptionPanel(YahtzeeTable table) {
        return getWordCaptionPanel("Short Street", "25, if short street");
    }

    @Override
    public YahtzeeCombination copy() {
        return new YahtzeeShortStreetCombination();
    }

}
