package com.aldetor.client.table;

import java.util.Vector;

/**
 * Gives cards and players for choosing seats and moves the players on the table.
 */
public interface SeatSelection 
{
 public Vector getCards();
 public Vector getPlayers();
 public void relocatePlayers(CardTable table) throws Exception;
}
