/*
 * Removes a supervisor, identified only by name, from the client's table for the given game.
 */
package com.aldetor.server.messages;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.Table;

public class SupervisorLeavesTableMessage implements ClientMessage {

    long gameId = -1;
    String name = null;


    public SupervisorLeavesTableMessage(long g, String n) {
        gameId = g;
        name = n;
    }

    public void process(RemoteUser user) throws Exception {
        Table gameTable = user.getTable(gameId);
        // When getTable yields null, nothing happens and no exception is raised.
        if (gameTable != null) {
            gameTable.destroySupervisor(name);
        }
    }

    public String toString() {

        String ret = "supervisor leaves " + gameId;
        return ret;
    }
 }
