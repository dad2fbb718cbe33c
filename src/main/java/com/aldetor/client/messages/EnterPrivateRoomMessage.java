package com.aldetor.client.messages;

import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.Server;
import com.aldetor.server.messages.ServerMessage;

/**
 * Client message to enter a private room. This message is targeted to the server.
 */
class EnterPrivateRoomMessage implements ServerMessage
{
  /**
   * Id of the private room to enter.
   */
  private final long m_roomId;

  /**
   * Constructs client message to enter a private room.
   *
   * @param roomId id of the private room to enter.
   */
  EnterPrivateRoomMessage(final long roomId)
  {
    m_roomId = roomId;
  }

  public void process(final Server server, final ConnectionWithClient connection) throws Exception
  {
    // No hall move is made. This is the same path EnterHallAndRoomMessage takes when given hallId
    // -1.
    server.getHallsRoomsDispatcher().moveUserToPrivateRoom(connection.user, m_roomId);
  }

  public String toString()
  {
    return "EnterPrivateRoomMessage{" + "m_roomId=" + m_roomId + "}";
  }
}
