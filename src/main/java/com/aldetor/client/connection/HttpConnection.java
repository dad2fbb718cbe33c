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
import java.util.Base64;

/**
 * A connection through an HTTP proxy: the proxy is asked to open a tunnel (CONNECT) to the server.
 */
public final class HttpConnection
		implements Connection {
	private Socket sock;
	private InputStream in;
	private OutputStream out;
	private final String m_proxyHost;
	private final int m_proxyPort;
	private final String m_username;
	private final String m_password;
	private SocketChannel channel;
	private Selector selector;

	public HttpConnection(String pProxyHost, int pProxyPort, String username, String pPassword) {
		m_proxyHost = pProxyHost;
		m_proxyPort = pProxyPort;
		m_username = username;
		m_password = pPassword;
	}

	public final Socket getSocket() {
		return sock;
	}

	public final void connect(String pHost, int pPort)
			throws UnknownHostException, IOException, InnerIOException {
		channel = SocketChannel.open(new InetSocketAddress(m_proxyHost, m_proxyPort));
		sock = channel.socket();
		out = sock.getOutputStream();
		in = sock.getInputStream();

		String request = "CONNECT " + pHost + ":" + pPort + " HTTP/1.0\r\n"
				+ "Host: " + pHost + ":" + pPort + "\r\n";
		if ((m_username != null) && (m_password != null)) {
			request += "Proxy-Authorization: Basic "
					+ Base64.getEncoder().encodeToString((m_username + ":" + m_password).getBytes("UTF-8")) + "\r\n";
		}
		out.write((request + "\r\n").getBytes("ISO-8859-1"));
		out.flush();

		// the status line, then the headers up to an empty line; read byte by byte so that
		// nothing of the server's own data is taken from the stream
		String status = readLine();
		String[] parts = status.split(" ");
		if (parts.length < 2 || !parts[0].startsWith("HTTP/")) {
			throw new IOException("HTTP proxy protocol error: " + status);
		}
		while (readLine().length() > 0) {
		}
		if (!parts[1].equals("200")) {
			throw new InnerIOException("HTTP proxy error: " + status);
		}

		channel.configureBlocking(false);
		selector = Selector.open();
		channel.register(selector, SelectionKey.OP_READ);
	}

	private String readLine() throws IOException {
		StringBuffer line = new StringBuffer();
		int c;
		while ((c = in.read()) != '\n') {
			if (c == -1) {
				throw new IOException("HTTP proxy closed the connection");
			}
			if (c != '\r') {
				line.append((char) c);
			}
		}
		return line.toString();
	}

	public final InputStream getInputStream() {
		return in;
	}

	public SocketChannel getChannel() {
		return channel;
	}

	public Selector getSelector() {
		return selector;
	}

	public final OutputStream getOutputStream() {
		return out;
	}

	public final void flush() throws IOException {
		out.flush();
	}

	public final void close() throws IOException {
		in.close();
		out.close();
		sock.close();
	}
}
