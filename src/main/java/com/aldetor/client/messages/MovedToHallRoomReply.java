/*
 * Client-side reply that moves the user's windows into a new hall and room. The constructor
 * compresses the room's table list into bytes with ZIPCompressor. process decompresses the list
 * and passes the hall, room data, rights and tables to the room buttons, the lobby and the chat
 * location. It then sets the tournament panel and button visibility from the hall and the user's
 * open games. At most once per ten seconds it also asks the server for fresh lobby statistics,
 * using a timestamp held in a static field of LobbyStatisticPanel.
 */
package com.aldetor.client.messages;

import com.aldetor.client.other.LobbyStatisticPanel;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.server.Logger;
import com.aldetor.server.PrivateRoomData;
import com.aldetor.server.gamesave.compression.ZIPCompressor;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;

class MovedToHallRoomReply implements ClientMessage {

  private final int                 m_hallId;
  private final PrivateRoomData     m_roomData;
  private final int                 m_rights;
  /**
   * Holds the compressed table list. If compression throws, the exception is printed and this
   * keeps its one-byte initial value.
   */
  private byte[] zipTables = new byte[1];

  MovedToHallRoomReply(int pHallId, PrivateRoomData pRoomData, int pRights, List pTablesInRoom) {
    m_hallId = pHallId;
    m_roomData = pRoomData;
    m_rights = pRights;
    try {
      zipTables = ZIPCompressor.createCompressedObject(pTablesInRoom);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public void process(RemoteUser remoteUser) throws Exception {
    List tables = (List) ZIPCompressor.createDecompressedObject(zipTables);
    remoteUser.mainWindow.room.roomButtons.movedToNewHallRoom(m_hallId, m_roomData, m_rights, tables);
    // The hall id is stored after movedToNewHallRoom runs; LeaveTableMessage later reads it to
    // choose which buttons to show.
    remoteUser.mainWindow.room.roomButtons.hallId = m_hallId;
    remoteUser.mainWindow.lobby.movedToNewHallRoom(m_hallId, m_roomData.roomId);
    remoteUser.mainWindow.chatWindow.clientChat.setPlayerLocation(m_hallId, m_roomData.roomId);
    // hall 4 is the tournament hall
    remoteUser.mainWindow.room.roomButtons.tournamentTablePanel.setVisible(m_hallId == 4);
    if (m_hallId == 4) {
      remoteUser.mainWindow.room.roomButtons.tournamentTablePanel.setRoomId(m_roomData.roomId);
      remoteUser.mainWindow.room.roomButtons.tournamentTablePanel.resizeTable();
      remoteUser.mainWindow.room.roomButtons.tournamentTablePanel.revalidate();
      // With no open games, registration or cancel shows depending on the tournament id. For
      // example, an id of 0 shows registration and hides cancel.
      if (remoteUser.games.isEmpty()) {
        remoteUser.mainWindow.room.roomButtons.realTournamentRegistrationButton.setVisible(remoteUser.getUserTournamentId() == 0);
        remoteUser.mainWindow.room.roomButtons.cancelTournamentRegistrationButton.setVisible(remoteUser.getUserTournamentId() != 0);
        remoteUser.mainWindow.room.roomButtons.newGameButton.setVisible(false);
      } else {
        remoteUser.mainWindow.room.roomButtons.realTournamentRegistrationButton.setVisible(false);
        remoteUser.mainWindow.room.roomButtons.newGameButton.setVisible(false);
      }
    } else {
      remoteUser.mainWindow.room.roomButtons.realTournamentRegistrationButton.setVisible(false);
      remoteUser.mainWindow.room.roomButtons.cancelTournamentRegistrationButton.setVisible(true);
      remoteUser.mainWindow.room.roomButtons.newGameButton.setVisible(true);
    }

    // The refresh happens only once the current time passes the last refresh plus 10000 ms. For
    // example, a refresh at T blocks new requests until after T+10000. A failed send is printed,
    // and the timestamp still advances.
    if (LobbyStatisticPanel.lastUserRefresh + 10 * 1000 < Calendar.getInstance().getTimeInMillis()) {
      Logger.log("User unmuvable - update stat!");
      try {
        remoteUser.send(LobbyStatisticPanel.getStatisticInfoFromServer());
      } catch (Exception e) {
        e.printStackTrace();
      }
      LobbyStatisticPanel.lastUserRefresh = Calendar.getInstance().getTimeInMillis();
    }
  }
}
