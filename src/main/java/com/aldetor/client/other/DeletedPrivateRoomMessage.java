/*
 * Handles the notice that a private room was deleted. If the room buttons show hallId -1 and this
 * message's roomId, it opens a modal dialog naming the room, with only an OK button. Otherwise it
 * does nothing.
 */
package com.aldetor.client.other;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.ButtonChoice;
import com.aldetor.gui.common.ModalWindowHolder;

import java.text.MessageFormat;

import javax.swing.Box;

class DeletedPrivateRoomMessage implements ClientMessage
{
  long hallId = 0;
  long roomId = 0;
  String roomName;

  public DeletedPrivateRoomMessage(long hallId, long roomId, String roomName)
  {
    this.hallId = hallId;
    this.roomId = roomId;
    this.roomName = roomName;
  }

  public void process(final RemoteUser pUser) throws Exception
  {
    // Only roomId is compared with the message. The message's own hallId field is not used here.
    if (((pUser.mainWindow.room.roomButtons.hallId == -1) && (pUser.mainWindow.room.roomButtons.roomId == roomId)))
    {
      ButtonChoice b = new ButtonChoice(pUser.mainWindow,
          MessageFormat.format(RS.getString("Private room {0} is deleted by owner"),
              new String[] {roomName}),
          pUser.mainWindow.getGlassPane(), ModalWindowHolder.EMPTY)
      {
        public Box setupButtons()
        {
          return createButtons(RS.getString("OK"), null, null, null);
        }
      };
      b.setUsualLocation();
      b.setVisible(true);
    }
  }
}
