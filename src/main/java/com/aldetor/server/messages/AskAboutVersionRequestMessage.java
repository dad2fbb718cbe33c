/*
 * Server-side request that replies over the same connection with the server's current version,
 * wrapped in an AskAboutVersionResponseMesssage.
 */
package com.aldetor.server.messages;

import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.Server;

public class AskAboutVersionRequestMessage implements ServerMessage {
    private static final long serialVersionUID = 3526153712318891901L;

    public void process(Server server, ConnectionWithClient connection) throws Exception {
        connection.send(new AskAboutVersionResponseMesssage(Server.getVersion()));
    }

}
