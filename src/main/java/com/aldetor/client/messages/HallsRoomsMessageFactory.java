/*
 * Builds the messages a client sends to enter a hall, a room, a hall and room together, or a
 * private room, plus the reply that reports a finished move. The hall, room and hall-and-room
 * builders that take a RemoteUser disable the room's new-game button before returning the message.
 * The private-room and test builders create the same message types without touching any window.
 * The private constructor leaves the static methods as the only way in.
 */
package com.aldetor.client.messages;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.server.PrivateRoomData;
import com.aldetor.server.messages.ServerMessage;

import java.util.List;

public class HallsRoomsMessageFactory {

  private HallsRoomsMessageFactory() {
  }

  /**
   * Builds a MovedToHallRoomReply, whose constructor compresses the table list into bytes.
   */
  public static ClientMessage createMovedToHallRoomReply(int pHallId, PrivateRoomData pRoomData, int pRights, List pTablesInRoom) {
    return new MovedToHallRoomReply(pHallId, pRoomData, pRights, pTablesInRoom);
  }

  public static ServerMessage createEnterHallMessage(RemoteUser remoteUser, int hallId) {
    remoteUser.mainWindow.room.roomButtons.newGameButton.setEnabled(false);
    return new EnterHallMessage(hallId);
  }

  public static ServerMessage createEnterRoomMessage(RemoteUser remoteUser, long roomId) {
    remoteUser.mainWindow.room.roomButtons.newGameButton.setEnabled(false);
    return new EnterRoomMessage(roomId);
  }

  public static ServerMessage createEnterHallAndRoomMessage(RemoteUser remoteUser, long gameId, long hallId, long roomId, final String who) {
    remoteUser.mainWindow.room.roomButtons.newGameButton.setEnabled(false);
    return new EnterHallAndRoomMessage(gameId, hallId, roomId, who);
  }

  public static ServerMessage createEnterPrivateRoomMessage(long roomId) {
    return new EnterPrivateRoomMessage(roomId);
  }

  // TEST
  public static ServerMessage createTestEnterHallMessage(int hallId) {
    return new EnterHallMessage(hallId);
  }

  public static ServerMessage createTestEnterRoomMessage(int roomId) {
    return new EnterRoomMessage(roomId);
  }

  public static ServerMessage createTestEnterHallAndRoomMessage(long gameId, long hallId, long roomId, String who) {
    return new EnterHallAndRoomMessage(gameId, hallId, roomId, who);
  }
}
