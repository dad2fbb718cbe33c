/*
 * Immutable pairing of a status id with a bet level id, fixed at construction and exposed only
 * through getters.
 */
package com.aldetor.server;

import java.io.Serializable;

public class BetLevelForPlayer implements Serializable
{
    private final long m_statusId;
    private final long m_betLevelId;

    public BetLevelForPlayer(long statusId, long betLevelId)
    {
        m_statusId = statusId;
        m_betLevelId = betLevelId;
    }

    public long getStatusId() { return m_statusId; }
    public long getBetLevelId() { return m_betLevelId; }
}
