/*
 * Client message that carries a private-room map and, when processed, hands that same map to the
 * room buttons of the user's main window.
 */
package com.aldetor.client.other;

import com.aldetor.client.messages.ClientMessage;

import java.util.Map;

class UpdatePrivateRoomsMessage implements ClientMessage {

  private final Map m_privateRooms;

  public UpdatePrivateRoomsMessage(Map pPrivateRooms) {
    m_privateRooms = pPrivateRooms;
  }

  public void process(RemoteUser remoteUser) throws Exception {
    remoteUser.mainWindow.room.roomButtons.updatePrivateRooms(m_privateRooms);
  }
}
