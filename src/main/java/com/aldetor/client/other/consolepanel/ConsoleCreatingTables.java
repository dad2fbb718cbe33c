/*
 * Console option panel whose execute and updating bodies are empty, so choosing or running it does
 * nothing. It also declares fields for room, table-mode and game-type sub-panels and a nested room
 * info record.
 */
package com.aldetor.client.other.consolepanel;

import com.aldetor.client.other.RemoteUser;

import java.io.Serializable;

public class ConsoleCreatingTables extends ConsoleOptionPanel implements ConsoleConstants {
    public ConsoleSelectingRoomPanel consoleSelectingRoomPanel;
    private ConsoleSelectedPlayersTableModePanel consoleSelectedPlayersTableModePanel;
    private ConsoleSelectedTypeOfGamePanel consoleSelectedTypeOfGamePanel;

    public ConsoleCreatingTables(RemoteUser remoteUser, Object caption) {
        super(remoteUser, caption);
    }

    public void execute() throws Exception {
    }

    public void updating() {
    }

    /**
     * Serializable holder of a room id and two room-name strings.
     */
    public static class PrivateRoomsInfo implements Serializable {
        public long roomId;
        public String roomName;
        public String roomNameRu;
    }
}
