package com.aldetor.server.messages;

import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.Server;

import java.io.Serializable;

/**
 * Messages sent from a client to the server; they must stay Serializable to cross the connection.
 */
public interface ServerMessage extends Serializable {
    /*
     * Process a message received from a client.
     */
    public void process(Server server, ConnectionWithClient conn) throws Exception;
}
