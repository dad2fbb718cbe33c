/*
 * Client-side message that takes the user away from one table and resets the room's buttons to
 * match the current hall.
 */
package com.aldetor.client.messages;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.Table;

public class LeaveTableMessage implements ClientMessage {

  final long gameId;

  public LeaveTableMessage(long i) {
    gameId = i;
  }

  /**
   * If the table is still known, its finish window is hidden and disposed first, then the table is
   * removed from the user's games and unblocked. A missing table skips straight to the buttons.
   */
  public void process(RemoteUser user) throws Exception {
    Table gameTable = user.getTable(gameId);
    if (gameTable != null) {
      if (gameTable.finishWindow != null) {
        gameTable.finishWindow.setVisible(false);
        gameTable.finishWindow.dispose();
      }
      user.removeGame(gameTable);
      gameTable.unblock();
    }

    // In hall 4 the registration button replaces the new-game button. In every other hall the
    // new-game button shows and registration hides.
    if (user.mainWindow.room.roomButtons.hallId == 4) {
      user.mainWindow.room.roomButtons.realTournamentRegistrationButton.setVisible(true);
      user.mainWindow.room.roomButtons.newGameButton.setVisible(false);
    } else {
      user.mainWindow.room.roomButtons.realTournamentRegistrationButton.setVisible(false);
      user.mainWindow.room.roomButtons.newGameButton.setVisible(true);
    }


  }

  public String toString() {
    String ret = "leave table "+gameId;
    return ret;
  }
}
