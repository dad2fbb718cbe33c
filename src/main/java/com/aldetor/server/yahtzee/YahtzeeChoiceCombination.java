/*
 * Scores the choice as the plain sum of five dice, at most 30 for five sixes. Any other dice count
 * scores 0.
 */
package com.aldetor.server.yahtzee;

import com.aldetor.client.table.yahtzee.YahtzeeTable;

import javax.swing.JPanel;

public class YahtzeeChoiceCombination extends YahtzeeCombination {
  /**
   * No pattern is required: 1,2,3,4,6 scores 16.
   */
  public int getPoints(int[] dices) {
    if(dices.length != 5)
      return 0;
    int sum = 0;
    for(int i=0;i<dices.length;i++) {
      sum+=dices[i];
    }
    return sum;
  }

  public int getMaxPoints() {
    return 30;
  }

  public int getType() {
    return YahtzeeCombination.TYPE_CHOICE;
  }

  public JPanel getCaptionPanel(YahtzeeTable table) {
    return getWordCaptionPanel("Choice","All thrown dices sum, if choise");
  }

  public YahtzeeCombination copy() {
    return new YahtzeeChoiceCombination();
  }
}
