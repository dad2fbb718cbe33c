/*
 * Timer job that refreshes the server's list of last-day tournaments. Each run fetches them from
 * the database, rekeys them by tournament id in a LinkedHashMap and hands the whole new map to
 * TournamentServer, replacing the old one.
 */
package com.aldetor.server.tournaments;

import com.aldetor.server.Server;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimerTask;

public class LastDayTournamentsTimerTask extends TimerTask {

	private Server m_server;

	public LastDayTournamentsTimerTask(Server pServer) {
		m_server = pServer;
	}

	public void run() {
		System.out.println("Update LastDayTournamentsTimerTask SERVER");
		Map map = TournamentsDBUtils.getLastDayTournamentsInfo();
		LinkedHashMap<Integer, TournamentInfo> rez = new LinkedHashMap<Integer, TournamentInfo>();
		Iterator itr = map.values().iterator();
		while (itr.hasNext()) {
			TournamentInfo info = (TournamentInfo) itr.next();
			// The LinkedHashMap keeps the iteration order of the fetched map; a repeated id
			// overwrites the earlier value but keeps its first position.
			rez.put(info.id, info);
		}
		m_server.getTournamentServer().setLastDayTournaments(rez);
	}
}
