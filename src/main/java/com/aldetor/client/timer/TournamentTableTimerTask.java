/*
 * Timer task that, on each run, logs a line and sends the tournaments update request built by
 * TournamentsClientUtils through the remote user. Send failures are caught and printed, so the
 * exception never reaches the Timer thread and the schedule keeps running.
 */
package com.aldetor.client.timer;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.tournaments.TournamentsClientUtils;
import com.aldetor.server.Logger;

import java.util.TimerTask;

public class TournamentTableTimerTask extends TimerTask
{
    RemoteUser m_remoteUser;

    public TournamentTableTimerTask(RemoteUser pRemoteUser)
    {
        m_remoteUser = pRemoteUser;
    }
    public void run() {
        Logger.log("Update tournaments! CLIENT");
        try {
            m_remoteUser.send(TournamentsClientUtils.getUpdateTournamentsInfoFromServer());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
