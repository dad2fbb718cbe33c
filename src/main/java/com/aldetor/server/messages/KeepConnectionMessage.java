/*
 * Answers a client's keep-connection message by sending back an anonymous client message whose
 * process does nothing, so the reply only moves data over the connection. toString gives each side
 * a fixed name for logs.
 */
package com.aldetor.server.messages;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.Server;

public class KeepConnectionMessage implements ServerMessage {
	public void process(final Server server, final ConnectionWithClient connection) throws Exception {
        connection.send(new ClientMessage() {
            public void process(RemoteUser remoteUser) throws Exception {
            }
            public String toString() {
                return "KeepConnectionMessage reply";
            }
        });
	}
	public String toString() {
		return "KeepConnectionMessage";
	}
}
