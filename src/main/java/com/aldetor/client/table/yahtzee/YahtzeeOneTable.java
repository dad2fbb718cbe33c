/*
 * Table variant that wires in the one-style throw, tubus and opponent panels plus a stop button.
 * Only the local user sees the tubus panel. Combination results go either to the local player or
 * to the opponent found by user id. Pressing stop sends a message through the remote user.
 */
package com.aldetor.client.table.yahtzee;

import com.aldetor.client.convention.Convention;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.Opponent;
import com.aldetor.client.table.PlayerInterface;
import com.aldetor.server.CompleteClientGameUser;
import com.aldetor.server.yahtzee.YahtzeeCombination;
import com.aldetor.server.yahtzee.YahtzeeUtils;

import java.awt.Component;
import java.util.Vector;

public class YahtzeeOneTable extends YahtzeeTable {

	public YahtzeeOneTable(long pGameId, RemoteUser pRemoteUser,
			Convention pConvention, Vector players, PlayerInterface player,
			long pCreator, Component pGlass) throws Exception {
		super(pGameId, pRemoteUser, pConvention, players, player, pCreator,
				pGlass);
	}

	public void setTubusVisible(long userId, boolean b, int currentThrowNumber) { 
		// For any other user the panel is hidden whatever b says, and the throw number is not
		// updated.
		if( remoteUser.getId() == userId ) {
			tubusPanel.setVisible(b);
			tubusPanel.setThrowNumber(currentThrowNumber);
		} else 
			tubusPanel.setVisible(false);
	}
	
	protected YahtzeeThrowZaarPanel createSimpleThrowZaarPanel() {
		return new YahtzeeOneThrowZaarPanel();
	}
	
	public Opponent createOpponent(RemoteUser remoteUser, long gameId,
			CompleteClientGameUser name, boolean b, boolean bolvan)
			throws Exception {
		return new YahtzeeOneOpponent(remoteUser, gameId, name, player
				.getOpponentStrategy(), b, bolvan, this);
	}

	protected YahtzeeTubusPanel createSimpleTubusPanel() {
		return new YahtzeeOneTubusPanel(this);
	}
	
	public void setCombinationValues(long userId,
			YahtzeeCombination combination, int gotPoints, int pointsTotal) {
		if( remoteUser.getId() == userId ) {
			// Only the latest combination is kept, so the set holds one entry after each local
			// score.
			filledCombinations.clear();
			filledCombinations.add( combination );
			
			YahtzeePlayer pl = (YahtzeePlayer)getPlayer();
			pl.saveScore( combination, gotPoints, pointsTotal );
		} else {
			YahtzeeOpponent opp = (YahtzeeOpponent)getOpponents().findOpponent( userId );
			// A user id with no matching opponent is ignored.
			if( opp != null )
				opp.saveScore( combination, gotPoints, pointsTotal );
		}
			
	}
	
	/**
	 * Relies on createSimpleTubusPanel having built a YahtzeeOneTubusPanel.
	 */
	public void updateStopButtonEnabledStatus( boolean enabled ) {
		((YahtzeeOneTubusPanel)tubusPanel).updateStopButtonEnabledStatus( enabled );
	}

	public void pressedStopButton() {
	    try {
	        remoteUser.send(YahtzeeUtils.pressedStopButtonMessage(getGameId()));
	    } catch (Exception e) {
	        // A failed send is only printed, and nothing else changes.
	        e.printStackTrace();
	    }	    
	}
	
	public boolean isNotThirdThrow() {
		// Returns true whatever the throw count.
		return true; 
	}
}
