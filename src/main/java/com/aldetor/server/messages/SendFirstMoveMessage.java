/*
 * Sends the first move of a game on a GammonTable: two dice values plus the white and black
 * values. process finds the GammonTable for the game id and calls showMoveSelection, whose
 * argument order is dice first, then white, then black, unlike the constructor's white, black,
 * dice order.
 */
package com.aldetor.server.messages;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.gammon.GammonTable;

public class SendFirstMoveMessage implements ClientMessage
{
  private long gameId;
  private long white;
  private final long black;
  private int firstDice;
  private int secondDice;

  public SendFirstMoveMessage(long pGameId, long pWhite, long pBlack, int pFirstDice, int pSecondDice)
  {
    this.gameId = pGameId;
    this.white = pWhite;
    this.black = pBlack;
    this.firstDice = pFirstDice;
    this.secondDice = pSecondDice;
  }

  public void process(RemoteUser remoteUser)
    throws Exception
  {
    GammonTable gammonTable = remoteUser.getGammonTable(gameId);
    gammonTable.showMoveSelection(firstDice, secondDice, white, black);
  }

  public String toString()
  {
    return "SendFirstMoveMessage{" +
      "gameId=" + gameId +
      ", white='" + white + '\'' +
      '}';
  }
}
