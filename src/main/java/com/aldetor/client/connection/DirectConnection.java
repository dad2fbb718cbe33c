/*
 * Opens a direct TCP connection through a socket channel, switches it to non-blocking mode and
 * registers it for read readiness on a selector created at construction, keeping the socket's
 * streams for callers. connect must run before the stream accessors, flush or close are useful,
 * because those fields stay null until then.
 */
package com.aldetor.client.connection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

public final class DirectConnection
		implements Connection {
	private Socket sock;
	private InputStream in;
	private OutputStream out;
	private SocketChannel channel;
	private Selector selector;

	public DirectConnection() {

		try {
			// If opening fails, the stack trace is printed and the selector stays null.
			selector = Selector.open();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public final void close() throws IOException {
		in.close();
		out.close();
		sock.close();
	}

	public final void flush() throws IOException {
		out.flush();
	}

	public final InputStream getInputStream() {
		return in;
	}

	public final OutputStream getOutputStream() {
		return out;
	}

	public final Socket getSocket() {
		return sock;
	}

	public final SocketChannel getChannel() {
		return channel;
	}

	public final Selector getSelector(){
		return selector;
	}

	public final void connect(String pHost, int pPort) throws UnknownHostException, IOException {
		// SocketChannel.open with an address connects in blocking mode, so this returns only once
		// the TCP connection is set up.
		channel = SocketChannel.open(new InetSocketAddress(pHost, pPort));
		channel.configureBlocking(false);
		channel.register(selector, SelectionKey.OP_READ);
		sock = channel.socket();
		in = sock.getInputStream();
		out = sock.getOutputStream();
	}
}
