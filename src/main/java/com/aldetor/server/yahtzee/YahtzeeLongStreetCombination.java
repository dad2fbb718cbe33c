/*
 * Scores a long street: 30 points when the dice include every value from 1 to 5 or every value
 * from 2 to 6, otherwise 0.
 */
package com.aldetor.server.yahtzee;

import com.aldetor.client.table.yahtzee.YahtzeeTable;

import javax.swing.JPanel;

public class YahtzeeLongStreetCombination extends YahtzeeCombination {
	
	public int getPoints(int[] dices){
		// Only presence is checked, so order does not matter: 4,2,5,3,6 scores 30, while 1,2,3,4,6
		// scores 0.
		if((hasDice(1,dices) && hasDice(2,dices) && hasDice(3,dices) &&
				hasDice(4,dices) && hasDice(5,dices)) ||
				(hasDice(2,dices) && hasDice(3,dices) && hasDice(4,dices) &&
						hasDice(5,dices) && hasDice(6,dices)))
					return getMaxPoints();
				return 0;
	}
	
	private boolean hasDice(int d,int[] dices){
		for(int i=0;i<dices.length;i++)
			if(dices[i]==d)return true;
		return false;
	}

	public int getMaxPoints(){
		return 30;
	}

	public int getType(){
		return 9;
	}
	
	public JPanel getCaptionPanel(YahtzeeTable table){
		return getWordCaptionPanel("Long Street","30, if street");
	}
	
	public YahtzeeCombination copy() {
		return new YahtzeeLongStreetCombination();
	}
}
