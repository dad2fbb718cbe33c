/*
 * Counts tables and players for each hall and room in a fixed 4 by 4 grid of
 * TotalStatisticsElement cells. The row is hallId - 1 and the column is roomId - 1, so ids run
 * from 1 to 4. The four update methods skip ids of zero or below. The getters and the per-hall or
 * per-room sums index the grid directly, so any id outside 1..4 throws
 * ArrayIndexOutOfBoundsException. toString renders the player counts as a text table.
 */
package com.aldetor.server;

import java.io.Serializable;

public class GamesPlayersHallsRoomsStatistics implements Serializable
{
    /**
     * The first index is the hall and the second the room, both zero-based; the constructor fills
     * every cell, so no cell is null.
     */
    private TotalStatisticsElement[][] m_playersTablesStatistics;

    public GamesPlayersHallsRoomsStatistics()
    {
        m_playersTablesStatistics = new TotalStatisticsElement[4][4];
        for(int i = 0; i < 4; ++i )
        {
            for(int j = 0; j < 4; ++j )
            {
                // Each cell starts from TotalStatisticsElement(0, 0), so the first increase or get
                // call on any hall and room finds an object.
                m_playersTablesStatistics[i][j] = new TotalStatisticsElement(0, 0);
            }
        }
    }

     /**
     * Если hallId или roomId равен нулю, то данный метод ничего не выполняет.
     * Следует проверка на 0 при вызове данного метода.
     * @param hallId
     * @param roomId
     */
    public void increaseTableCount(int hallId, int roomId)
    {
        if(hallId > 0 && roomId > 0)
            m_playersTablesStatistics[hallId-1][roomId-1].increaseTableCount();
    }

    /**
     * Same guard as increaseTableCount: a zero or negative id is ignored, but an id above 4 still
     * throws.
     */
    public void decreaseTableCount(int hallId, int roomId)
    {
        if(hallId > 0 && roomId > 0)
            m_playersTablesStatistics[hallId-1][roomId-1].decreaseTableCount();
    }

    public void increasePlayersCount(int hallId, int roomId)
    {
        if(hallId > 0 && roomId > 0)
            m_playersTablesStatistics[hallId-1][roomId-1].increasePlayersCount();
    }

    public void decreasePlayersCount(int hallId, int roomId)
    {
        if(hallId > 0 && roomId > 0)
            m_playersTablesStatistics[hallId-1][roomId-1].decreasePlayersCount();
    }

    /**
     * There is no guard here, so getTableCount(0, 1) reads index -1 and throws.
     */
    public int getTableCount(int hallId, int roomId)
    {
        return m_playersTablesStatistics[hallId-1][roomId-1].getTableCount();
    }

    public int getPlayersCount(int hallId, int roomId)
    {
        return m_playersTablesStatistics[hallId-1][roomId-1].getPlayersCount();
    }

    /**
     * Sums the table counts of rooms 1..4 in one hall row; for example, hallId 2 adds cells [1][0]
     * through [1][3].
     */
    public int getHallTableCount(int hallId)
    {
        int totalAmount = 0;
        for(int roomId = 0; roomId < 4; ++roomId)
            totalAmount += m_playersTablesStatistics[hallId-1][roomId].getTableCount();
        return totalAmount;

    }

    /**
     * Sums one room column across all four halls; roomId 1 adds cells [0][0] through [3][0].
     */
    public int getRoomTableCount(int roomId)
    {
        int totalAmount = 0;
        for(int hallId = 0; hallId < 4; ++hallId)
            totalAmount += m_playersTablesStatistics[hallId][roomId-1].getTableCount();
        return totalAmount;
    }

    public int getHallPlayersCount(int hallId)
    {
        int totalAmount = 0;
        for(int roomId = 0; roomId < 4; ++roomId)
            totalAmount += m_playersTablesStatistics[hallId-1][roomId].getPlayersCount();
        return totalAmount;
    }

    public int getRoomPlayersCount(int roomId)
    {
        int totalAmount = 0;
        for(int hallId = 0; hallId < 4; ++hallId)
            totalAmount += m_playersTablesStatistics[hallId][roomId-1].getPlayersCount();
        return totalAmount;
    }

    public static final int HALLS_COUNT = 4;
    public static final int ROOM_COUNT = 4;

    public String toString()
    {
        String statString = new String();
        statString += "Cheese Coins Gold Tournaments";
        statString += " \n";
        // Each room gives one row of four player counts, from hall 1 to hall 4, each followed by
        // nine spaces, then a blank line.
        for(int roomId = 0; roomId < ROOM_COUNT; ++roomId) {
            statString += "    ";
            for(int hallId = 0; hallId < HALLS_COUNT; ++hallId) {
                statString += getPlayersCount(hallId+1, roomId+1); //hall id
                statString +=  "         ";
            }
            statString += "\n";

            statString += "\n";
        }
        return statString;
    }
}
