/*
 * Scores the Yacht combination: 50 points when all five dice show the same value, otherwise 0; its
 * type code is 10.
 */
package com.aldetor.server.yahtzee;

import com.aldetor.client.table.yahtzee.YahtzeeTable;

import javax.swing.JPanel;

public class YahtzeeYachtCombination extends YahtzeeCombination{

   @Override
   public int getPoints(int [] dices) {
      // Any dice count other than five scores 0; for example, {3,3,3,3} gives 0 and {4,4,4,4,4}
      // gives 50.
      if (dices.length != 5) {
         return 0;
      }
      int first = dices[0];
      for (int i = 0; i<dices.length; i++) {
         if (dices[i] != first) {
            return 0;
         }
      }
      return getMaxPoints();
   }

   @Override
   public int getMaxPoints() {
      return 50;
   }

   @Override
   public int getType() {
      return 10;
   }

   @Override
   public JPanel getCaptionPanel(YahtzeeTable table) {
      return getWordCaptionPanel("Yacht", "50, if yacht");
   }

   public YahtzeeCombination copy() {
      return new YahtzeeYachtCombination();
   }

}
