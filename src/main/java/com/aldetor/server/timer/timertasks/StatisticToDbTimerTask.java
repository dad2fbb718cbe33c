/*
 * Records an hour-level timestamp, the online user count and the logins since the previous run by
 * calling the stored procedure prc_stat_server_insert.
 */
package com.aldetor.server.timer.timertasks;

import com.aldetor.server.Server;
import com.aldetor.server.db.TableObjectBridge;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.TimerTask;

public class StatisticToDbTimerTask extends TimerTask {

	private Server m_server;
	
	public StatisticToDbTimerTask(Server pServer) {
		m_server = pServer;
	}

	public void run() {
		Calendar novC = Calendar.getInstance();
		// Calendar months are zero-based, so month index 2, day 15 and hour 9 add 20000+1500+9 to
		// year*1000000.
		long dateTime = 
		novC.get(Calendar.YEAR) * 1000000 +
		novC.get(Calendar.MONTH) * 10000 +
		novC.get(Calendar.DAY_OF_MONTH) * 100 +
		novC.get(Calendar.HOUR_OF_DAY);
		
		int onlineUserCount = m_server.m_connections.getOnlineUsersCount();
		int loginCount = m_server.userLoginCount;
		// Resetting the count makes each run report only the logins since the previous run.
		m_server.userLoginCount = 0;
		
		TableObjectBridge tob = new TableObjectBridge()
		{
			public Object rowToClass(ResultSet pRs) throws SQLException 
			{
				return new Integer(pRs.getInt("prc_stat_server_insert"));
			}			
		};
		tob.setTable("prc_stat_server_insert("+
				dateTime+", "+
				onlineUserCount+", "+
				loginCount+
		" )");

		tob.disableIndexField();
		tob.getOne();
	}
	
}
