/*
 * Immutable holder of six bet limits, a minimum and a maximum for each of point, match and game,
 * stored exactly as passed in and returned unchanged by the getters.
 */
package com.aldetor.server;

import java.io.Serializable;

public class BetLevelForGame implements Serializable
{
    private final double m_pointMin;
    private final double m_pointMax;
    private final double m_matchMin;
    private final double m_matchMax;
    private final double m_gameMin;
    private final double m_gameMax;

    /**
     * Arguments come in min-then-max pairs for point, match and game in turn; all six are doubles,
     * so swapping two of them still compiles.
     */
    public BetLevelForGame(double pointMin, double pointMax,
                            double matchMin, double matchMax,
                            double gameMin, double gameMax)
    {
        m_pointMin = pointMin;
        m_pointMax = pointMax;
        m_matchMin = matchMin;
        m_matchMax = matchMax;
        m_gameMin = gameMin;
        m_gameMax = gameMax;
    }

    public double getPointMin() { return m_pointMin; }
    public double getPointMax() { return m_pointMax; }
    public double getMatchMin() { return m_matchMin; }
    public double getMatchMax() { return m_matchMax; }
    public double getGameMin() { return m_gameMin; }
    public double getGameMax() { return m_gameMax; }
}
