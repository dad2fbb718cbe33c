/*
 * Lists the calls a card table makes on its own seat, which CardPlayer implements for a player
 * with a hand and CardSupervisor for a supervisor. Methods that touch cards take the CardTable and
 * the target user id as arguments, so an implementation can apply the change itself or forward it
 * to the table's players.
 */
package com.aldetor.client.table;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.server.Card;
import com.aldetor.server.CompleteClientGameUser;
import com.aldetor.server.pref.Order;

import java.awt.Component;

public interface CardPlayerInterface extends PlayerInterface {
	public void addPlayer(RemoteUser remoteUser, long gameId, CompleteClientGameUser name, CardTable gameTable, boolean bolvan) throws Exception;
	public void removeFromHand(Card c, long fromUser, CardTable gameTable);
	public void showMyCard(Card card, CardTable gameTable);
	public int[] getPlayerLocations(int playerNumber);
	public void setUserAdding(int playersNumber, boolean b);
	public void setUserAddingDone(int playersNumber, boolean b);
	public void setUserAnswering();
	public boolean hasCards();
	public void arrangeCards();
	public void arrangeCards(long forUser, CardTable gameTable);
	public boolean handContains(Component comp);
	public void setUserAdd(boolean b);
	public void setUserStop(boolean b);
	public void setUserDone(boolean b);
    public void setUserTake();
	public void removeAllFromHand();
	public void setUserTrade(Order order);
	public void setMessage(String s);
	public void setClocks(int time);
	public void setSuspendClocks(int timeLeft);
	public void setCardsActive(boolean b);
	public void setCardsGap(int gap);
	public void reinitPanelSize();

	
}
