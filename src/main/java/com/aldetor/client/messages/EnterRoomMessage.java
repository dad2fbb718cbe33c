package com.aldetor.client.messages;

import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.Server;
import com.aldetor.server.messages.ServerMessage;

/**
 * Client message to enter a room. This message is targeted to the server.
 */
class EnterRoomMessage implements ServerMessage
{
  private final long m_roomId;

  EnterRoomMessage(final long roomId)
  {
    m_roomId = roomId;
  }

  public void process(final Server server, final ConnectionWithClient connection) throws Exception
  {
    // Only the room changes. No hall is entered first, unlike EnterHallAndRoomMessage.
    server.getHallsRoomsDispatcher().moveUserToRoom(connection.user, m_roomId);
  }

  public String toString()
  {
      return "EnterRoomMessage{" + "m_roomId=" + m_roomId + "}";
  }
}
