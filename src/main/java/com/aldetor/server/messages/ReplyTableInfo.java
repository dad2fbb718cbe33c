/*
 * Puts the received TableInfo into the room's viewTableInfo view when the client processes it;
 * toString includes the TableInfo's own string form.
 */
package com.aldetor.server.messages;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;

/**
 * This message contains answer about table status.
 */
public class ReplyTableInfo
        implements ClientMessage
{
  private final TableInfo m_tableInfo;

  public ReplyTableInfo(TableInfo pTableInfo)
  {
    m_tableInfo = pTableInfo;
  }

  public void process(RemoteUser remoteUser)
          throws Exception
  {
    remoteUser.mainWindow.room.viewTableInfo.setData(m_tableInfo);
  }

  public String toString()
  {
    return "ReplyTableInfo{" +
            "m_tableInfo=" + m_tableInfo +
            '}';
  }
}
