/*
 * Timer task that, on each run, logs a line and sends the lobby statistics request built by
 * LobbyStatisticPanel through the remote user. A failed send is caught and printed, so the
 * exception never reaches the Timer thread and later runs still happen.
 */
package com.aldetor.client.timer;

import com.aldetor.client.other.LobbyStatisticPanel;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.server.Logger;

import java.util.TimerTask;

public class RoomStatisticTimerTask extends TimerTask
{
    RemoteUser m_remoteUser;

    public RoomStatisticTimerTask(RemoteUser pRemoteUser)
    {
        m_remoteUser = pRemoteUser;
    }
    public void run() {
        Logger.log("User unmuvable - update stat!");
        try {
            m_remoteUser.send(LobbyStatisticPanel.getStatisticInfoFromServer());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
