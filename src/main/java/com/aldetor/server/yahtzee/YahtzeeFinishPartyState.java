/*
 * Final state of a party: once started it waits one second on the game's timer and then calls
 * game.finishGame. Meanwhile every player action is ignored, and no dice, snapshots or leading
 * players are reported.
 */
package com.aldetor.server.yahtzee;

import com.aldetor.server.Card;
import com.aldetor.server.GameSupervisor;
import com.aldetor.server.GameUser;
import com.aldetor.server.pref.Order;
import com.aldetor.server.pref.StateSnapshot;
import com.aldetor.server.pref.StateSupervisionSnapshot;
import com.aldetor.server.pref.TrickGameUser;

import java.util.TimerTask;
import java.util.Vector;

public class YahtzeeFinishPartyState implements YahtzeeGameState {
	private final YahtzeeGame game;
	
	public YahtzeeFinishPartyState(YahtzeeGame game){
		System.out.println("YahtzeeFinishPartyState.YahtzeeFinishPartyState");
		this.game=game;
	}

	public void start() throws Exception{
		// The finish runs in a timer task one second after start returns. Any exception is printed
		// and not rethrown, so a failure there never reaches the caller of start.
		game.getTimer().schedule(new TimerTask(){
			public void run() {
				try{
					game.finishGame();
				}catch(Exception e){e.printStackTrace();}
			}
		},1000);
	}

	public void diceMoved(YahtzeeGameUser user, int diceId) {}

	public YahtzeeZaar[] getDicesOnTable() {
		// An empty array rather than null, so callers can loop over it without a check.
		return new YahtzeeZaar[0];
	}

	public YahtzeeGameUser getAdding() {
		return null;
	}

	public void saveUserCombination(YahtzeeGameUser user,YahtzeeCombination combination) throws Exception {	}

	public void throwDicesAgain(YahtzeeGameUser user) {}

	public StateSnapshot getStateSnapshot(GameUser newUser) {
		return null;
	}

	public StateSupervisionSnapshot getStateSupervisionSnapshot(GameSupervisor newUser){
		return null;
	}

	public void trading(GameUser user, Order order) throws Exception {}

	public void lead(Card lead, Card cover, GameUser guser, long userId)throws Exception {}

	public void processPas(TrickGameUser user2)	throws Exception {}

	public void response(GameUser user, boolean response) throws Exception {}

	public Vector getPlayersCanLead() {
		return null;
	}

	public void slovo(GameUser user, int number) throws Exception {
		
	}
}
