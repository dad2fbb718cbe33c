/*
 * A serializable holder of a static method that takes a room id and a game id and returns a
 * ClientMessage.
 */
package com.aldetor.client.other;

import com.aldetor.client.messages.ClientMessage;

import java.io.Serializable;

public class RoomButtonsUpdater implements Serializable {
	
	public static ClientMessage tableRemovedMessage(final long roomId, final long gameId) {
		return null;
	}
}
