/*
 * Captures a serializable snapshot of one side for clients: whether its timer was running and how
 * much time was left when the view was built, plus the ClientGameUser entries added one by one.
 * Later timer changes do not update an existing view. includes and getPlayerNamess both walk the
 * stored users by id.
 */
package com.aldetor.server.belot;

import com.aldetor.server.ClientGameUser;
import com.aldetor.server.PausableTimer;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

public class BelotScoreClientView implements Serializable {
	private Vector users = new Vector();
	private boolean isRunning;
	private int timeLeft;
	public BelotScoreClientView(PausableTimer timer) {
		isRunning = timer.isRunning();
		timeLeft = timer.getTimeLeft();
	}
	public void add(ClientGameUser clientView) {
		users.add(clientView);
	}
	public boolean includes(long userId) {
		for(int i = 0; i < users.size(); i++) {
			ClientGameUser user = (ClientGameUser) users.elementAt(i);
			if(userId == user.getUserId()) {
				return true;
			}
		}
		return false;
	}
	public int getTimeLeft() {
		return timeLeft;
	}
	public boolean isRunning() {
		return isRunning;
	}
	/**
	 * Returns each stored user's id boxed as a Long, in the order the users were added, not any
	 * display text.
	 */
	public List getPlayerNamess() {
		Vector vec = new Vector();
		for(int i = 0; i < users.size(); i++) {
			ClientGameUser user = (ClientGameUser) users.elementAt(i);
			vec.add(new Long(user.getUserId()));
		}
		return vec;
	}
}
