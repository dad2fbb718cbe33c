/*
 * Resets a PrefTable for the given game in one pass: cards, buttons, windows, widow, log, tricks,
 * last trick and orders are cleared, messages only on request.
 */
package com.aldetor.server.messages;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.PrefTable;

public class PreparePrefTableMessage implements ClientMessage
{
  long gameId = -1;
  private String first;
  private boolean clearMessages;

  public PreparePrefTableMessage(long i,String first,boolean clearMessages)
  {
     gameId = i;
     this.first=first;
     this.clearMessages=clearMessages;
  }

  public void process(RemoteUser user)
    throws Exception
  {
    PrefTable table = (PrefTable)user.getCardTable(gameId);
    // A null from getCardTable ends processing with no change to any table.
    if(table==null){
      return;
    }
    table.removeAllCards();
    table.removeAllButtons();
    table.removeAllWindows();
    table.clearWidow();
    // The log is restarted with the first string carried by the message.
    table.clearLog(first);
    table.removeTricks();
    table.clearTableImmediately();
    // Messages on the table are kept unless clearMessages is true.
    if(clearMessages){
      table.clearAllMessages();
    }
    table.removeLastTrick();
    table.setLeftTricks(0,10);
    table.clearAllOrders();
  }

  public String toString()
  {
    String ret = "update pulja " + gameId;
    return ret;
  }
}
