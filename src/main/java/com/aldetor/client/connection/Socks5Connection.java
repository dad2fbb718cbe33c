/*
 * Reaches a target host through a SOCKS5 proxy. connect opens the channel to the proxy, then runs
 * the greeting, an optional username/password sub-negotiation and a CONNECT request naming the
 * target as a domain, and it checks each reply before the next step. After a successful reply the
 * channel becomes non-blocking and is registered for reads on a newly opened selector. Credentials
 * are used only when both are non-null.
 */
package com.aldetor.client.connection;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

public final class Socks5Connection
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

	public Socks5Connection(String proxy_host, int proxy_port) {
		this(proxy_host, proxy_port, null, null);
	}

	public Socks5Connection(String pProxyHost, int pProxyPort, String username, String pPassword) {
		m_proxyHost = pProxyHost;
		m_proxyPort = pProxyPort;
		m_username = username;
		m_password = pPassword;
		try {
			selector = Selector.open();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public final Socket getSocket() {
		return sock;
	}

	public final void connect(String pHost, int pPort)
			throws UnknownHostException, IOException, InnerIOException {
		boolean isAutentificationNeeded = false;

		// Method 2 is offered only when both values are set; otherwise method 0, no
		// authentication, is offered.
		if ((m_username != null) && (m_password != null)) {
			isAutentificationNeeded = true;
		}
		channel = SocketChannel.open(new InetSocketAddress(m_proxyHost, m_proxyPort));
		sock = channel.socket();

		// The handshake below is written and read through these streams while the channel is still
		// blocking.
		out = channel.socket().getOutputStream();
		in = channel.socket().getInputStream();

		DataOutputStream dos = new DataOutputStream(out);
		BufferedInputStream din = new BufferedInputStream(in);

		// greeting: version 5, one method offered (username/password or none)
		byte[] greeting = {5, 1, (isAutentificationNeeded) ? (byte) 2 : (byte) 0};
		dos.write(greeting);


		int serverVersion = din.read();
		if (serverVersion != 5) {
			throw new IOException("SOCKS5 protocol error: version: " + serverVersion);
		}

		// The server picks one method, and 255 means it accepted none of those offered.
		int authMethod = din.read();

		if (authMethod == 255) {
			throw new IOException("SOCKS5 authentication failure: no supported method acccepted by server");
		}
		if (authMethod == 2) {
			// Sub-negotiation version 1 comes first, then the length-prefixed username and
			// password; writeByte keeps only the low 8 bits of each length.
			dos.writeByte(1);


			String uname = m_username;
			byte[] unamebytes = uname == null ? new byte[0] : uname.getBytes();

			dos.writeByte(unamebytes.length);
			dos.write(unamebytes);
			String pwd = null;
			if (m_password != null) {
				pwd = m_password;
			}
			byte[] pwdbytes = pwd == null ? new byte[0] : pwd.getBytes();
			dos.writeByte(pwdbytes.length);
			dos.write(pwdbytes);

			// The reply must be version 1 followed by status 0; anything else, including end of
			// stream (-1), fails.
			int tmp = din.read();
			if (tmp != 1) {
				throw new IOException("socks5.auth.error." + tmp);
			}
			tmp = din.read();
			if (tmp != 0) {
				throw new IOException("socks5.auth.error." + tmp);
			}
		}

		// CONNECT request with the target given as a domain name
		byte[] request = {5, 1, 0, 3, (byte) pHost.length()};
		// For example, host example.org and port 8080 send 5,1,0,3,11, then 11 name bytes (the low
		// byte of each char), then 0x1F,0x90 from writeShort.
		dos.write(request);

		dos.writeBytes(pHost);

		dos.writeShort(pPort);

		serverVersion = din.read();
		if (serverVersion != 5) {
			throw new IOException("SOCKS5 protocol error: version: " + serverVersion);
		}

		int tmp;
		// Codes 1 to 8 raise InnerIOException, while unknown codes and end of stream raise
		// IOException, so callers can catch the two separately.
		switch (tmp = din.read()) {
			case 0:
				break;
			case 1:throw new InnerIOException("SOCKS5 protocol error: general SOCKS server failure");
			case 2:throw new InnerIOException("SOCKS5 protocol error: connection not allowed by ruleset");
			case 3:throw new InnerIOException("SOCKS5 protocol error: Network unreachable");
			case 4:throw new InnerIOException("SOCKS5 protocol error: Host unreachable");
			case 5:throw new InnerIOException("SOCKS5 protocol error: Connection refused");
			case 6:throw new InnerIOException("SOCKS5 protocol error: TTL expired");
			case 7:throw new InnerIOException("SOCKS5 protocol error: Command not supported");
			case 8:throw new InnerIOException("SOCKS5 protocol error: Address type not supported");
			default:throw new IOException("SOCKS5 protocol error: unassigned");
		}

		// The reserved byte must be zero.
		tmp = din.read();
		if (tmp != 0) {
			throw new IOException("SOCKS5 protocol error: " + tmp);
		}
		int addrType = din.read();
		if (addrType == -1) {
			throw new IOException("SOCKS5 protocol error: " + addrType);
		}

		int j;

		// skip the bound address and port of the reply
		int addrLen = 4;
		// Type 3 carries its own length byte, type 4 is a 16-byte address, and type 1 or any other
		// value is read as 4 bytes.
		if (addrType == 3) {
			addrLen = din.read();
			if (addrLen == -1) {
				throw new IOException("SOCKS5 error: " + addrLen);
			}
		} else if (addrType == 4) {
			addrLen = 16;
		}
		for (int i = 0; i < addrLen; i++) {
			j = din.read();
			if (j == -1) {
				throw new IOException("SOCKS5 error: " + j);
			}
		}
		// The two bound-port bytes are read and discarded with no end-of-stream check.
		j = din.read();
		j = din.read();

        channel.configureBlocking(false);
        // This replaces the selector opened in the constructor, so getSelector returns a different
        // object after connect.
        selector = Selector.open();
		channel.register(selector, SelectionKey.OP_READ);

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

	/**
	 * close and flush assume connect got past opening the channel; before that these fields are
	 * null.
	 */
	public final void close() throws IOException {
		in.close();
		out.close();
		sock.close();
	}
}
