/*
 * Tracks one Yahtzee player's scored combinations and party clock. Combinations map to scores: in
 * game type 20 the total is the sum of those scores, otherwise the map holds a single OneZaar
 * combination whose changeable and total results make the score. createTimers stores the game and
 * builds the party timer, so it is needed before the timer methods, score totals and getMaxCount.
 * When the timer fires, the player's time-limit record is saved and the game finishes with this
 * player.
 */
package com.aldetor.server.yahtzee;

import com.aldetor.client.convention.YahtzeeConvention;
import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.yahtzee.YahtzeeTable;
import com.aldetor.server.GameUser;
import com.aldetor.server.PausableTimer;
import com.aldetor.server.User;
import com.aldetor.server.gamesave.SaveUtils;
import com.aldetor.server.gamestats.GameStatistics;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class YahtzeeGameUser extends GameUser{
	/**
	 * Keys are combinations and values their stored score; OneZaar entries are saved with -1 as
	 * the score.
	 */
	private final HashMap combinations=new HashMap();
	private YahtzeeGame game;
	private PausableTimer partyTimer;
	
	public YahtzeeGameUser(String n, User u) {
		super(n, u);
	}
	
	public String toXML(boolean fromSuper) {
		String xml="";
		// The type option is added only on the outermost call; super.toXML is always called with
		// true.
		if(!fromSuper)xml+="<option name=\"type\" value=\"13\" />";
		return xml+super.toXML(true);
	}
	
	public void createTimers(YahtzeeGame game){
		this.game=game;
		recreatePartyTimer(game);
	}
	
	private void recreatePartyTimer(final YahtzeeGame game) {
		if(partyTimer!=null)partyTimer.pause();
		// The convention limit is in minutes and converted to milliseconds, so 5 gives 300000.
		partyTimer=new PausableTimer(game.getTimer(),((YahtzeeConvention)game.getConvention()).getPartyTimeLimit()*60*1000){
			public void run() {
				try{
					game.saveXMLtoDB(SaveUtils.getTimeLimitXML(YahtzeeGameUser.this.getName()));
					game.finishGame(YahtzeeGameUser.this);
				}catch(Exception e){e.printStackTrace();}
			}
		};
	}
	
	public boolean isPartyTimerRunning(){
		return partyTimer.isRunning();
	}
	
	public int getPartyTimeLeft(){
		return partyTimer.getTimeLeft();
	}
	
	public void setPartyTimeLeft(int t) throws Exception {
		partyTimer.reset(t);
	}
	
	public void startPartyTimer() throws Exception{
		partyTimer.unpause();
		if(game!=null){
			game.sendToEveryone(startStopTimerMessage(game.getId(),getUserId(),true,partyTimer.getTimeLeft()));
			// Starting the clock also broadcasts the remaining time and marks this player as the
			// one to move; without a game only the timer changes.
			game.setPlayersMove(this);
		}
	}
	
	public void stopPartyTimer() throws Exception{
		partyTimer.pause();
		if(game!=null)
			game.sendToEveryone(startStopTimerMessage(game.getId(),getUserId(),false,partyTimer.getTimeLeft()));
	}

	private static ClientMessage startStopTimerMessage(final long gameId,final long userId,final boolean start,final int timeLeft) {
		return new ClientMessage(){
			public void process(RemoteUser remoteUser) throws Exception {
				YahtzeeTable table=(YahtzeeTable)remoteUser.getTable(gameId);
				if(start)table.setPlayersClock(userId,timeLeft);else table.suspendPlayersClock(userId,timeLeft);
			}
		};
	}
	
	public void reinit(){
		combinations.clear();
	}
	
	public YahtzeeCombination updateOneZaarCombination(YahtzeeCombination combination){
		// A null argument folds the stored combination's changeable result into its total, clears
		// the changeable part and stores it again alone; a combination must already be stored, or
		// firstElement throws.
		if(combination==null){
			YahtzeeOneZaarCombination oldComb=(YahtzeeOneZaarCombination) getOneZaarCombination();
			oldComb.addTotalResult(oldComb.getChangebleResult());
			oldComb.clearChangebleResult();
			reinit();
			saveCombination(oldComb,-1);
			return oldComb;
		}else{
			// With a combination already stored, the new one absorbs the old results: old
			// changeable 12 and total 30 with a new changeable 5 give changeable 17 and 30 added
			// to the new total. A new changeable of 0 drops the old changeable result.
			if(combinations.size()==0)saveCombination(combination,-1);
			else{
				YahtzeeOneZaarCombination newComb=(YahtzeeOneZaarCombination) combination;
				YahtzeeOneZaarCombination oldComb=(YahtzeeOneZaarCombination) getOneZaarCombination();
				if(newComb.getChangebleResult()!=0){
					newComb.addChangebleResult(oldComb.getChangebleResult());
				}
				newComb.addTotalResult(oldComb.getTotalResult());
				reinit();
				saveCombination(combination,-1);
			}
			return combination;
		}
	}
	
	public YahtzeeCombination getOneZaarCombination(){
		// Takes the first key of the map, which fits the single-entry OneZaar case; an empty map
		// throws NoSuchElementException.
		return (YahtzeeCombination)new Vector(combinations.keySet()).firstElement();
	}
	
	public void saveCombination(YahtzeeCombination combination,int score){
		combinations.put(combination,new Integer(score));
	}
	
	public int getTotalScore(){
		// Game type 20 sums every stored score; other types read the one OneZaar combination and
		// return 0 when none is stored.
		if(game.getConvention().type.getGameTypeId()==20){
			int sum=0;
			for(Iterator it=combinations.values().iterator();it.hasNext();){
				Integer i=(Integer)it.next();sum+=i.intValue();
			}
			return sum;
		}else{
			if(combinations.size()==0)return 0;
			YahtzeeOneZaarCombination comb=(YahtzeeOneZaarCombination)new Vector(combinations.keySet()).firstElement();
			return comb.getChangebleResult()+comb.getTotalResult();
		}
	}
	
	public int getScoreForCombination(YahtzeeCombination combination){
		Integer i=(Integer)combinations.get(combination);
		if(i==null)return 0;else return i.intValue();
	}
	
	public Iterator getCombinationsIterator(){
		return combinations.keySet().iterator();
	}
	
	public boolean isPlayedAllCombinations(){
		for(int i=0;i<YahtzeeCombination.ALL_COMBINATIONS.length;i++){
			YahtzeeCombination c=YahtzeeCombination.ALL_COMBINATIONS[i];
			// Type 12 is never required here, nor filled below.
			if(c.getType()!=12 && combinations.get(c)==null)
				return false;
		}
		return true;
	}
	
	public void fillAllUnplayedCombinations(){
		for(int i=0;i<YahtzeeCombination.ALL_COMBINATIONS.length;i++){
			YahtzeeCombination c=YahtzeeCombination.ALL_COMBINATIONS[i];
			if(c.getType()!=12 && combinations.get(c)==null)
				saveCombination(c,c.getMaxPoints());
		}
	}
	
	public void updateStatistics(YahtzeeGame game){
		GameStatistics stats=game.getStatistics();
		for(Iterator it=combinations.keySet().iterator();it.hasNext();){
			YahtzeeCombination comb=(YahtzeeCombination)it.next();
			stats.logYahtzeeCombination(comb,this,getScoreForCombination(comb));
		}
	}

	public void setupOneZaarMaxCombination(){
		// Below the target, the stored combinations are replaced by a fresh OneZaar combination
		// built from 0 and the target; at or above it nothing changes.
		if(getTotalScore()<getMaxCount()){
			reinit();
			updateOneZaarCombination(new YahtzeeOneZaarCombination(0,getMaxCount()));
		}
	}
	
	public int getMaxCount(){
		// The target is 51 when the convention's subtype flag is set, else 101.
		return ((YahtzeeConvention)game.getConvention()).getSubtypeOfGame()?51:101;
	}
}
