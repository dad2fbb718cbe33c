/*
 * Server message that makes processing fail with an IOException on every call, so the connection
 * behaves as though it had been lost.
 */
package com.aldetor.client.messages;

import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.Server;
import com.aldetor.server.messages.ServerMessage;

import java.io.IOException;

/**
 * Скрытая консоль для сервера. Обрыв связи. Имитация обрыва связи.
 */
public class ConsoleLostConnectionMessage implements ServerMessage {

    public ConsoleLostConnectionMessage() {
    }

    public void process(Server server, ConnectionWithClient connection) throws Exception {
        throw new IOException("Lost conection emulation");
    }
}
