/*
 * Synchronous reply carrying a map of players together with a queue message id, which are read
 * back through getPlayers and getID. toString reports only the player count.
 */
package com.aldetor.server.messages;

import com.aldetor.client.messages.queue.SynchronousMessageReply_RemoteUser;

import java.util.Map;

public class NicksMessage extends SynchronousMessageReply_RemoteUser {
	private final Map Players;
	private final Long QueueMessageID;

	public NicksMessage(Map pPlayers, Long pQueueMessageID) {
		this.Players = pPlayers;
		this.QueueMessageID = pQueueMessageID;
	}

	public String toString() {
		String ret = ("player list, count " + this.Players.size());
		return ret;
	}

	public Map getPlayers() {
		return this.Players;
	}

	public Long getID() {
		return this.QueueMessageID;
	}
}
