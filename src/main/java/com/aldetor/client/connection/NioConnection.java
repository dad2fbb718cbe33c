/*
 * Declares a connection contract that exposes a socket and socket channel, with connect taking a
 * host and port, and close.
 */
package com.aldetor.client.connection;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.channels.SocketChannel;

public interface NioConnection {
	public Socket getSocket();

	public SocketChannel getChannel();
	public void connect(String host, int port) throws UnknownHostException, IOException;

	public void close() throws IOException;


}
