/*
 * Listens on a TCP port, taken from the outer.server.port property with 7050 as the default, and
 * starts one OuterMessageHandler thread per accepted connection, forever.
 */
package com.aldetor.server.outerserver;

import com.aldetor.server.Server;

import java.io.IOException;
import java.net.ServerSocket;

public class OuterServer extends Thread {
    private final Server m_server;
    private final ServerSocket monitorSocket;
    /**
     * Read once at class load; a non-numeric property value makes class initialization fail.
     */
    private final static int PORT = Integer.parseInt(System.getProperty("outer.server.port", "7050"));

    public OuterServer(Server server) throws IOException {
        super("OuterServerThread");
        m_server = server;
        monitorSocket = new ServerSocket(PORT);
    }

    public void run() {
        while(true) {
            try {
                // Failures in accept or in building the handler are printed, and the loop goes on
                // to the next connection.
                new OuterMessageHandler(m_server, monitorSocket.accept()).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
