/*
 * Rebuilds bet-level and status-surcharge information, sends the bet levels, then replaces the
 * static status table with data from the database. Exceptions are swallowed, so a failing step
 * skips the rest of that run without stopping the timer thread.
 */
package com.aldetor.server.timer.timertasks;

import com.aldetor.server.Server;
import com.aldetor.server.db.StatusDB;

import java.util.TimerTask;

public class SurchargesTimerTask extends TimerTask {

	private Server m_server;


	public SurchargesTimerTask(Server pServer) {
		m_server = pServer;
		
	}


	public void run() {
		
		try {
			StatusDB statusDB = new StatusDB();
			// build the bet levels and surcharges information
			m_server.buildBetLevelsInfo();
	
			m_server.buildUserStatusSurchargesInfo();
			
			m_server.sendBetLevelsInfo();
	
			
			Server.m_statuses = statusDB.get();
			System.err.println("Updating Info \n");
		} 
		catch(Exception e) 
		{}
	}
	
}
