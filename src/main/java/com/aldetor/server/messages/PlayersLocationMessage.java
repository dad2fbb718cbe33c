/*
 * Moves players to new seats on a card table: process gets the table for the game id, calls
 * relocatePlayers with the SeatSelection, then removes the change-convention button.
 */
package com.aldetor.server.messages;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.CardTable;
import com.aldetor.client.table.SeatSelection;

public class PlayersLocationMessage implements ClientMessage
{
  long gameId = -1;
  SeatSelection seats = null;

  public PlayersLocationMessage(long g, SeatSelection v)
  {
    gameId = g;
    seats = v;
  }

  public void process(RemoteUser user)
    throws Exception
  {
    CardTable table = user.getCardTable(gameId);
    table.relocatePlayers(seats);
    table.removeChangeConventionButton();
  }

  public String toString()
  {
    String ret = "players location " + gameId;
    return ret;
  }
}
