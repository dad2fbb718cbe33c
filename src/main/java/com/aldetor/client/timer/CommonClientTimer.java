/*
 * A java.util.Timer that keeps at most one periodic room-statistics task and one periodic
 * tournament-table task for a remote user, all running on this timer's single background thread.
 * Each restart method cancels the previous task of its kind, creates a fresh one and schedules it
 * at a period in seconds taken from the "CONSTANTS" map in the main window's registration info.
 * Cancelled TimerTasks cannot be rescheduled, which is why a new task object is created each time.
 */
package com.aldetor.client.timer;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.objects.DicConstants;

import java.util.Map;
import java.util.Timer;

public class CommonClientTimer extends Timer {

	private RemoteUser m_remoteUser;
    private RoomStatisticTimerTask m_roomStatisticTimerTask;
    private TournamentTableTimerTask m_tournamentTableTimerTask;

	public CommonClientTimer(RemoteUser premoteUser)
	{
		m_remoteUser = premoteUser;
	}

    public void restartRoomStatisticTimer()
    {
        // Without the cancel, each restart would add another task sending the same request.
        if(m_roomStatisticTimerTask != null)
            m_roomStatisticTimerTask.cancel();

        m_roomStatisticTimerTask = new RoomStatisticTimerTask(m_remoteUser);

        Map dicConstants = (Map)m_remoteUser.mainWindow.registrationInfo.get("CONSTANTS");

        // refresh period in seconds, falls back to 60 if not configured
        int refreshPeriod = 60;
        // A missing entry, or a non-numeric one, is caught and keeps 60; a value of 30.5 becomes
        // 30, or 30000 ms. A value below 1 makes scheduleAtFixedRate throw
        // IllegalArgumentException.
        try {
            refreshPeriod = new Double(((DicConstants)dicConstants.get("RF4")).getValue()).intValue();
        } catch (Exception e){
            e.printStackTrace();
        }
        // First run after 100 ms, then once every refreshPeriod seconds.
        scheduleAtFixedRate(m_roomStatisticTimerTask,100,1000*refreshPeriod);
    }

    public void restartClientTournamentsTimer()
    {
        if(m_tournamentTableTimerTask!= null)
            m_tournamentTableTimerTask.cancel();

        m_tournamentTableTimerTask = new TournamentTableTimerTask(m_remoteUser);
        Map dicConstants = (Map)m_remoteUser.mainWindow.registrationInfo.get("CONSTANTS");

        // Same fallback and truncation rules as the room statistics period, but read from the
        // "RFT2" entry.
        int refreshPeriod = 60;
        try {
            refreshPeriod = new Double(((DicConstants)dicConstants.get("RFT2")).getValue()).intValue();
        } catch (Exception e){
            e.printStackTrace();
        }
        // First run after 500 ms, then once every refreshPeriod seconds.
        scheduleAtFixedRate(m_tournamentTableTimerTask,500,1000*refreshPeriod);
    }
}
