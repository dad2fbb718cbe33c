/*
 * Immutable pairing of a hall id with a bet level id, both fixed at construction and read back
 * through getters.
 */
package com.aldetor.server;

import java.io.Serializable;

public class BetLevelForHall implements Serializable
{
    private final long m_hallId;
    private final long m_betLevelId;

    public BetLevelForHall(long hallId, long betLevelId)
    {
        m_hallId = hallId;
        m_betLevelId = betLevelId;
    }

    public long getHallId() { return m_hallId; }
    public long getBetLevelId() { return m_betLevelId; }
}
