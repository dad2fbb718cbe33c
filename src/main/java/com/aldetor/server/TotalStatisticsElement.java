/*
 * Mutable pair of counters, one for players and one for tables, each changed one step at a time.
 */
package com.aldetor.server;

import java.io.Serializable;

public class TotalStatisticsElement implements Serializable {
	private int tableCount;
	private int playersCount;
	
	public TotalStatisticsElement(int playersCount, 
							      int tableCount) {
		this.playersCount = playersCount;
		this.tableCount = tableCount;
	}
	
	public void increasePlayersCount() {
		playersCount += 1;
	}
	
	/**
	 * Warns on stderr at zero or below but still decrements, so the count can go negative: from 0
	 * it becomes -1.
	 */
	public void decreasePlayersCount() {
		if ( playersCount == 0 ) {
			System.err.println("Warning playerCount is about to become negative!!!!");
		}
		
		if ( playersCount < 0 ) {
			System.err.println("Warning playerCount is already negative....");
		}
		
		playersCount -= 1;
	}
	
	public void increaseTableCount() {
		tableCount += 1;
	}
	
	/**
	 * Unlike the player count, this gives no warning, and the table count may drop below zero
	 * without notice.
	 */
	public void decreaseTableCount() {
		tableCount -= 1;
	}
	
	public int getPlayersCount() {
		return playersCount;
	}
	
	public int getTableCount() {
		return tableCount;
	}
}
