/*
 * Opponents variant whose player map holds BoardOpponent entries keyed by Long user id; findPlayer
 * casts the lookup result, and setAllMessages pushes one message to every entry.
 */
package com.aldetor.client.table;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.gammon.BoardOpponent;

import java.util.Enumeration;

public class BoardOpponents extends Opponents {
	public BoardOpponents(int[] loc, RemoteUser r,
			Table pGameTable) {
		super(loc, r, pGameTable);
	}
	public BoardOpponent findPlayer(long userId) {
		BoardOpponent info = (BoardOpponent) playerInfo.get(new Long(userId));
		return info;
	}
	public void setAllMessages(String s) {
		for (Enumeration e = playerInfo.elements(); e.hasMoreElements();) {
			BoardOpponent info = (BoardOpponent) e.nextElement();
			info.setUserMessage(s);
		}
	}
}
