/*
 * Ends the sender's supervision of a table. It removes their supervisor entry and clears the
 * user's link to the supervised game. A LeaveTableMessage is sent back in every case, even when
 * the game or the supervisor entry is not found, so the client always leaves the table view.
 */
package com.aldetor.client.messages;

import com.aldetor.server.AbstractGame;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.GameSupervisor;
import com.aldetor.server.messages.GameServerMessage;

public class StopSupervisionTableMessage implements GameServerMessage {
    long gameId = -1;

    public StopSupervisionTableMessage(long g) {
        gameId = g;
    }

    public void process(com.aldetor.server.Server server, ConnectionWithClient connection) throws Exception {
        AbstractGame pg = server.getGame(gameId);
        if (pg != null){
            GameSupervisor kicked = pg.getGameSupervisor(connection.user);
            if (kicked != null) {
                pg.removeSupervisor(kicked);
                // Cleared after removal so the user no longer points at this game.
                kicked.getUser().setSupervisionGame(null);
            }
        }
        connection.send(new LeaveTableMessage(gameId));
    }

    public long getGameId() {
        return gameId;
    }

    public String toString() {
        String ret = "quit supervision " + gameId ;
        return ret;
    }
}
