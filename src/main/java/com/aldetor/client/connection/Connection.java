/*
 * Defines the contract for a client connection: connect to a host and port, then use its socket,
 * streams, socket channel and selector, and flush or close it; connect may raise InnerIOException.
 */
package com.aldetor.client.connection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

public interface Connection {
	public Socket getSocket();

	public void connect(String host, int port) throws UnknownHostException, IOException, InnerIOException;

	public InputStream getInputStream();

	public OutputStream getOutputStream();

	public void flush() throws IOException;

	public void close() throws IOException;

	public SocketChannel getChannel();

	public Selector getSelector();


}
