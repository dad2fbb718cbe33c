/*
 * Tells a client that a supervisor has joined a game by passing the supervisor snapshot to that
 * game's table.
 */
package com.aldetor.server.messages;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.Table;
import com.aldetor.server.GameSupervisorSnapshot;

public class SupervisorJoinsMessage implements ClientMessage {

    long gameId = -1;
    GameSupervisorSnapshot sup = null;    

    public SupervisorJoinsMessage(long g, GameSupervisorSnapshot n) {
        gameId = g;
        sup = n;
    }

    public void process(RemoteUser user) throws Exception {
        Table gameTable = user.getTable(gameId);
        // A null table from getTable turns the message into a no-op instead of an exception.
        if (gameTable != null) {        
            gameTable.addNewSupervisor(sup);
         }
    }

    public String toString() {

        String ret = "supervisor joins " + gameId;
        return ret;
    }
 }
