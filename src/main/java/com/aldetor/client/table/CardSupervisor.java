/*
 * Supervisor seat at a card table, implementing CardPlayerInterface without a hand of its own.
 * Card changes such as adding, arranging and removing are forwarded to the table's players for the
 * given user, while methods about its own hand, buttons or status do nothing or return false or
 * null.
 */
package com.aldetor.client.table;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.server.Card;
import com.aldetor.server.CompleteClientGameUser;
import com.aldetor.server.pref.Order;

import java.awt.Component;
import java.util.Vector;

public class CardSupervisor extends Supervisor implements CardPlayerInterface {

	private final boolean isClosed;

	public CardSupervisor(long supervisedId, RemoteUser remoteUser, long gameId, int total, boolean isClosed) throws Exception {
		super(remoteUser, gameId, total, supervisedId);
		this.isClosed = isClosed;
	}

	/**
	 * Works out the fourth argument of players.addPlayer. It is true when supervised is 0 or
	 * equals the added user's id, and isClosed forces it to false. For example, supervised 42 and
	 * a user with id 42 give true, but false when isClosed is set.
	 */
	public void addPlayer(RemoteUser remoteUser, long gameId, CompleteClientGameUser name, CardTable gameTable, boolean bolvan) throws Exception {
		boolean prop = false;
		if (supervised == 0L) {
			prop = true;
		} else {
			if (name.getUserId() == supervised) {
				prop = true;
			}
		}
		if (isClosed) {
			prop = false;
		}
		gameTable.players.addPlayer(remoteUser, gameId, name, prop, bolvan, this);
	}

	public void addCards(Vector cards, long forUser,CardTable gameTable) {
		gameTable.players.addCards(cards, forUser);
	}

	public void arrangeCards(long forUser,CardTable gameTable) {
		gameTable.players.arrangeCards(forUser);
	}

	//-------- not for supervisors ---------------------------
	public void showMyCard(Card card, CardTable gameTable) {
	}
	
	public void gameStarted() {
		Integer integ = (Integer) (Object) "implement me";
	}
	
	public void setUserAdding(int i, boolean b) {
	}

	public void setUserAddingDone(int playerNumber, boolean b) {
	}
	
	public void setUserAnswering() {
	}	
	
	/**
	 * A supervisor never holds cards, so this is always false.
	 */
	public boolean hasCards() {
		return false;
	}
	
	public void arrangeCards() {
	}

	public boolean handContains(Component comp) {
		return false;
	}
	
	public void setUserAdd(boolean b) {
	}
	
	public void setUserStop(boolean b) {
	}

	public void setUserDone(boolean b) {
	}
	
    public void setUserTake() {
	}

    
	public void removeAllFromHand() {
	}
	
	public void setUserTrade(Order order) {
	}
	
	public void setMessage(String s) {
	}
	
	public void setClocks(int time) {
	}
  
	public void setSuspendClocks(int timeLeft) {
	}
  
	public void removeFromHand(Card c, long fromUser, CardTable gameTable) {
	    gameTable.players.removeFromHand(c, fromUser);
	}
	
	public void addNewUser(CompleteClientGameUser name, CardTable gameTable) throws Exception {
	    gameTable.addNewUser(name);
	}
	
	public void setUserMessage(long userId, String message) {
	}
	
  
	/**
	 * Always returns null, so callers must cope with no message.
	 */
	public String getUserMessage() {
		return null;
	}
	
	public void setCardsActive(boolean b) {
	}
	
	
	public void setCardsGap(int gap) {
	}


	public void reinitPanelSize() {
	          
	}
	
	

}
