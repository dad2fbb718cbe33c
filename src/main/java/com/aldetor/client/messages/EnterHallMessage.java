package com.aldetor.client.messages;

import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.Server;
import com.aldetor.server.messages.ServerMessage;

/**
 * Client message to enter game hall. This message is targeted to the server.
 */
class EnterHallMessage implements ServerMessage
{
  /**
   * Id of the game hall to enter.
   */
  private final int m_hallId;

  /**
   * Constructs client message to enter game hall.
   *
   * @param hallId id of the game hall to enter.
   */
  EnterHallMessage(final int hallId)
  {
    m_hallId = hallId;
  }

  public void process(final Server server, final ConnectionWithClient connection) throws Exception
  {
    // Only the hall changes. No room move follows, unlike EnterHallAndRoomMessage, which calls
    // moveUserToRoom right after.
    server.getHallsRoomsDispatcher().moveUserToHall(connection.user, m_hallId);
  }

  public String toString()
  {
      return "EnterHallMessage{" + "m_hallId=" + m_hallId + "}";
  }
}
