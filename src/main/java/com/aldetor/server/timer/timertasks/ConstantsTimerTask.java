package com.aldetor.server.timer.timertasks;

import com.aldetor.objects.DicConstants;
import com.aldetor.server.Server;
import com.aldetor.server.db.DicConstantsDB;
import com.aldetor.server.timer.CommonServerTimer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimerTask;

public class ConstantsTimerTask extends TimerTask {
	
	private Server m_server;

	private CommonServerTimer m_timer;

	

	public ConstantsTimerTask(Server pServer, CommonServerTimer pTimer) {
		m_server = pServer;
		m_timer = pTimer;
	}


	/**
	 * Rebuilds the constants map keyed by abbreviation, swaps it into the server, then restarts
	 * any task whose period changed.
	 */
	public void run() {
		
		// grab the constants from the database
		DicConstantsDB dicConstantsDB = new DicConstantsDB();
		
		Map map = dicConstantsDB.get();
		HashMap hm = new HashMap();
		Iterator itr = map.values().iterator();
		while(itr.hasNext()) {
			DicConstants dc = (DicConstants)itr.next();
			hm.put(dc.getAbbr(), dc);
		}
		
		// This replaces the field while holding the lock of the old map, so it does not stop
		// another thread from taking the new map concurrently.
		synchronized (m_server.m_constants) {
			m_server.m_constants = hm;
		}
		
		int interval;
		try {
		
			// Constants hold seconds; multiplying by 1000 gives milliseconds, e.g. 30 becomes 30000. A
			// missing constant ends this run before any later interval is checked; the exception is
			// ignored, so the timer's other tasks go on and this one runs again on the next period.
			interval = new Double( ( (DicConstants)m_server.m_constants.get("RF3") ).getValue() ).intValue() * 1000 ;
			if(interval != m_timer.surchargeUpdateInterval) {
				m_timer.restartSurchargesTimer(interval);
				m_timer.surchargeUpdateInterval = interval;
			}
		
			interval = new Double( ( (DicConstants)m_server.m_constants.get("RF2") ).getValue() ).intValue() * 1000;
			// Restarting here cancels the task that is currently running, but the rest of this run
			// still finishes.
			if(interval != m_timer.constantsUpdateInterval) {
				m_timer.restartConstantsRefreshTimer(interval);
				m_timer.constantsUpdateInterval = interval;
			}
		
			interval = new Double( ( (DicConstants)m_server.m_constants.get("RFT1") ).getValue() ).intValue() * 1000;
			if(interval != m_timer.tournamentsUpdateInterval) {
				m_timer.restartLastDayTournamentTimer(interval);
				m_timer.tournamentsUpdateInterval = interval;
			}
		}
		catch(Exception e)
		{}
	}

}
