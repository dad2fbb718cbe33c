/*
 * Scores the carre, four dice of one value, as the sum of all five dice. Any other pattern or a
 * dice count other than five scores 0.
 */
package com.aldetor.server.yahtzee;

import com.aldetor.client.table.yahtzee.YahtzeeTable;

import java.util.Arrays;

import javax.swing.JPanel;

public class YahtzeeCarreCombination extends YahtzeeCombination {
  public int getPoints(int[] dices) {
    if(dices.length != 5)
      return 0;
    // Sorting a copy leaves the caller's dice order unchanged.
    int[] d = new int[dices.length];
    for(int i=0;i<dices.length;i++)
      d[i] = dices[i];
    Arrays.sort(d);

    int first = d[0];
    boolean ok = true;
    int sum = 0;
    // After the sort, four equal dice are either the first four or the last four. For example,
    // 3,3,3,3,5 matches here for 12 + 5 = 17.
    for(int i=0;i<4;i++) {
      ok = ok && d[i] == first;
      sum += d[i];
    }
    if(ok) {
      sum += d[4];
      return sum;
    }

    int second = d[1];
    boolean okSecond = true;
    int sumSecond = 0;
    // This covers a low odd die, e.g. 2,6,6,6,6 gives 24 + 2 = 26; five equal dice already matched
    // above.
    for(int i=1;i<5;i++) {
      okSecond = okSecond && d[i] == second;
      sumSecond += d[i];
    }
    if(okSecond) {
      sumSecond += d[0];
      return sumSecond;
    }
    return 0;
  }

  public int getMaxPoints() {
    // The highest sum is five sixes, 30.
    return 30;
  }

  public int getType() {
    return YahtzeeCombination.TYPE_CARRE;
  }

  public JPanel getCaptionPanel(YahtzeeTable table) {
    return getWordCaptionPanel("Carre","All thrown dices sum, if care");
  }

  public YahtzeeCombination copy() {
    return new YahtzeeCarreCombination();
  }
}
