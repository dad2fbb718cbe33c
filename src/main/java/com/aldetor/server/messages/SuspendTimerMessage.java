/*
 * Freezes the clock on a timed table at the given time left for the listed players.
 */
package com.aldetor.server.messages;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.TimedTable;

import java.util.List;

public class SuspendTimerMessage implements ClientMessage {
    private final long m_gameId;
    private final int m_timeLeft;
    private final List m_players;

    public SuspendTimerMessage(long pGameId, int pTimeLeft, List pPlayers) {
        m_gameId = pGameId;
        m_timeLeft = pTimeLeft;
        m_players = pPlayers;
    }

    public void process(RemoteUser remoteUser) throws Exception {
        // The cast comes before the null check; casting null is allowed in Java, so only a
        // non-null table of another type fails here.
        TimedTable table = (TimedTable) remoteUser.getTable(m_gameId);
        if (table != null) {
            table.setSuspendClock(m_timeLeft, m_players);
        }
    }

    public String toString() {
        // Time left is treated as milliseconds: 125000 prints as 2:5, minutes then seconds,
        // without zero padding.
        return "SuspendTimerMessage{" +
                "m_players=" + m_players +
                ", m_timeLeft=" + (m_timeLeft / 60000) + ":" + ((m_timeLeft % 60000) / 1000) +
                '}';
    }
}
