/*
 * A Durak player seat with two pausable timers on the game's timer: a party timer whose limit the
 * convention gives in minutes, and a 60-second lead timer. createTimers must run before any timer
 * query, start or stop, since those dereference the timers. When the party timer fires, it saves a
 * time-limit record, finishes the game through this user and rearms. When the lead timer fires, it
 * declares stop for this user and hides the stop button. Every start or stop broadcasts a clock
 * message so that each client table sets or suspends this user's clocks.
 */
package com.aldetor.server.durak;

import com.aldetor.client.convention.DurakConvention;
import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.durak.DurakTable;
import com.aldetor.server.CardGameUser;
import com.aldetor.server.PausableTimer;
import com.aldetor.server.User;
import com.aldetor.server.gamesave.SaveUtils;
import com.aldetor.server.gamesave.XMLElement;

public class DurakGameUser extends CardGameUser {
	private static final int LEAD_TIME = 60;//seconds
	private PausableTimer leadTimer;
	private PausableTimer partyTimer;
	/**
	 * Set by createTimers and null before that; the broadcasting methods skip sending while it is
	 * null.
	 */
	private DurakGame game;

	public DurakGameUser(String n, User u, int cardNumber) {
		super(n, u, cardNumber);
	}

	public void createTimers(DurakGame game) {
		this.game = game;
		recreatePartyTimer(game);
		recreateLeadTimer(game);
	}

	public boolean isTimersCreated() {
		return partyTimer != null && leadTimer != null;
	}

	/**
	 * Pauses any previous party timer so that only the new one can fire. The duration is
	 * getPartyTimeLimit() * 60 * 1000 ms; for example, a limit of 10 gives 600000 ms. Each rebuild
	 * also clears the game's current mover.
	 */
	private void recreatePartyTimer(final DurakGame game) {
		if (partyTimer != null) {
			partyTimer.pause();
		}
		partyTimer = new PausableTimer(game.getTimer(), ((DurakConvention)game.getConvention()).getPartyTimeLimit() * 60 * 1000) {
			public void run() {
				try {
					// The time-limit record is saved before finishGame, so the log shows why the
					// game ended. The timer is then replaced with a new one of the full limit.
					game.saveXMLtoDB(SaveUtils.getTimeLimitXML(DurakGameUser.this.getName()));
					game.finishGame(DurakGameUser.this);
					recreatePartyTimer(game);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		if (game != null) {
			game.setPlayersMove(null);
		}
	}

	private void recreateLeadTimer(final DurakGame game) {
		if (leadTimer != null) {
			leadTimer.pause();
		}
		// 60 * 1000 = 60000 ms.
		leadTimer = new PausableTimer(game.getTimer(), LEAD_TIME * 1000) {
			public void run() {
				try {
					// A lead timeout counts as this user saying stop in the party. Only this user
					// is then sent the message that hides the stop button, and the timer is
					// rearmed.
					game.getParty().setUserStop(DurakGameUser.this);
					DurakGameUser.this.send(removeStopButtonMessage(game.getId()));
					recreateLeadTimer(game);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}

	private static final ClientMessage removeStopButtonMessage(final long gameId) {
		return new ClientMessage() {

			public void process(RemoteUser remoteUser) throws Exception {
				DurakTable table = (DurakTable)remoteUser.getTable(gameId);
				table.setStopButtonVisible(false);
			}
		};
	}

	public boolean isLeadTimerRunning() {
		return leadTimer.isRunning();
	}

	public boolean isPartyTimerRunning() {
		return partyTimer.isRunning();
	}

	public int getLeadTimeLeft() {
		return leadTimer.getTimeLeft();
	}

	/**
	 * t is in milliseconds, the same unit getLeadTimeLeft returns.
	 */
	public void setLeadTimeLeft(int t) {
		leadTimer.reset(t);
	}

	/**
	 * Always restarts from the full 60000 ms rather than resuming. Clients start only the lead
	 * clock, because showParty is false.
	 */
	public void startLeadTimer() throws Exception {
		setLeadTimeLeft(LEAD_TIME * 1000);
		leadTimer.unpause();
		if (game != null) {
			game.sendToEveryone(startStopTimerMessage(game.getId(), getUserId(),
					false,partyTimer.getTimeLeft(),
					true,leadTimer.getTimeLeft(),
					true));
		}
	}

	/**
	 * Pauses without resetting, so the remaining lead time is kept; clients suspend only the lead
	 * clock.
	 */
	public void stopLeadTimer() throws Exception {
		leadTimer.pause();
		if (game != null) {
			game.sendToEveryone(startStopTimerMessage(game.getId(), getUserId(),
					false,partyTimer.getTimeLeft(),
					true,0,
					false));
		}
	}

	public int getPartyTimeLeft() {
		return partyTimer.getTimeLeft();
	}

	public void setPartyTimeLeft(int t) throws Exception {
		partyTimer.reset(t);
	}

	/**
	 * Resumes the party timer from whatever time is left, with no reset, and marks this user as
	 * the game's current mover; clients start only the party clock.
	 */
	public void startPartyTimer() throws Exception {
		partyTimer.unpause();
		if (game != null) {
			game.sendToEveryone(startStopTimerMessage(game.getId(), getUserId(),
					true,partyTimer.getTimeLeft(),
					false,0,
					true));
			game.setPlayersMove(this);
		}
	}

	/**
	 * Stopping the party timer also pauses the lead timer.
	 */
	public void stopPartyTimer() throws Exception {
		stopAllTimers();
	}

	public void stopAllTimers() throws Exception {
		partyTimer.pause();
		leadTimer.pause();
		if (game != null) {
			game.sendToEveryone(startStopTimerMessage(game.getId(), getUserId(),
					true,partyTimer.getTimeLeft(),
					true,0,
					false));
		}
	}

	/**
	 * When not called from a subclass's chain, prefixes a type option with value 11 before the
	 * base XML.
	 */
	public String toXML(boolean fromSuper) {
		String xml = "";
		if (!fromSuper) {
			xml += "<option name=\"type\" value=\"11\" />";
		}
		return xml + super.toXML(fromSuper);
	}

	public void fromXML(XMLElement parsed) {
		super.fromXML(parsed);
	}

	/**
	 * The two show flags choose which clocks to touch, and start chooses between setting and
	 * suspending them. For example, stopAllTimers sends showParty=true, showLead=true and
	 * start=false, so each client calls suspendPlayersClock(userId, partyTime) and
	 * suspendLeadClock(userId).
	 */
	private static ClientMessage startStopTimerMessage(final long gameId, final long userId,
			final boolean showParty, final int partyTime,
			final boolean showLead, final int leadTime,
			final boolean start) {
		return new ClientMessage() {

			public void process(RemoteUser remoteUser) throws Exception {
				DurakTable table = (DurakTable)remoteUser.getTable(gameId);
				if (start) {
					if (showParty) {
						table.setPlayersClock(userId, partyTime);
					}
					if (showLead) {
						table.setLeadClock(userId, leadTime);
					}
				} else {
					if (showParty) {
						table.suspendPlayersClock(userId, partyTime);
					}
					if (showLead) {
						table.suspendLeadClock(userId);
					}
				}
			}
		};
	}
}
