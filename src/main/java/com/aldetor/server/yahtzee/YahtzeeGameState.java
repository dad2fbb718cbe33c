/*
 * Extends the shared game state contract with what a Yahtzee state must answer: table dice, dice
 * moves, rethrows and scoring.
 */
package com.aldetor.server.yahtzee;

import com.aldetor.server.belot.GameState;

public interface YahtzeeGameState extends GameState {

	public YahtzeeZaar[] getDicesOnTable();
	
	public void saveUserCombination(YahtzeeGameUser user,YahtzeeCombination combination)throws Exception;
	
	public void diceMoved(YahtzeeGameUser user,int diceId)throws Exception;
	
	public void throwDicesAgain(YahtzeeGameUser user)throws Exception;
}
