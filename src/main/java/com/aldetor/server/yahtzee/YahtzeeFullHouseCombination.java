/*
 * Scores a full house: five dice forming a pair and a three of a kind of different values earn
 * their sum, anything else earns 0.
 */
package com.aldetor.server.yahtzee;

import com.aldetor.client.table.yahtzee.YahtzeeTable;

import java.util.Arrays;

import javax.swing.JPanel;

public class YahtzeeFullHouseCombination extends YahtzeeCombination {
	
	public int getPoints(int[] dices){
		if(dices.length!=5)return 0;
		int [] d=new int[dices.length];
		for(int i=0;i<dices.length;i++)
			d[i]=dices[i];
		Arrays.sort(d);
		// After sorting, a full house is AABBB or AAABB, and d[0]!=d[4] rules out five alike;
		// 5,3,5,3,5 sorts to 3,3,5,5,5 and scores 21.
		if((d[0]==d[1] && d[2]==d[3] && d[3]==d[4] && d[0]!=d[4])||
				(d[0]==d[1] && d[1]==d[2] && d[3]==d[4] && d[0]!=d[4]))
			return d[0]+d[1]+d[2]+d[3]+d[4];
		return 0;
	}
	
	public int getMaxPoints(){
		return 28;
	}

	public int getType(){
		return 7;
	}

	public JPanel getCaptionPanel(YahtzeeTable table){
		return getWordCaptionPanel("Full House","All thrown dices sum, if full house");
	}
	
	public YahtzeeCombination copy() {
		return new YahtzeeFullHouseCombination();
	}	
}
