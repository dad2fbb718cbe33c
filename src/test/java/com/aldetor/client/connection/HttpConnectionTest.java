package com.aldetor.client.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;

import org.junit.Test;

public class HttpConnectionTest {

	/** A proxy on this machine that reads one request, answers it with the given reply and sends "hi". */
	private static ServerSocket proxy(final String reply, final StringBuffer request) throws Exception {
		final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		new Thread() {
			public void run() {
				try {
					Socket s = server.accept();
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
					for (String line; (line = in.readLine()) != null && line.length() > 0;)
						request.append(line).append('\n');
					OutputStream out = s.getOutputStream();
					out.write((reply + "hi").getBytes("ISO-8859-1"));
					out.flush();
					Thread.sleep(2000);
					s.close();
				} catch (Exception e) {
				}
			}
		}.start();
		return server;
	}

	@Test
	public void tunnelsThroughTheProxyWithItsLogin() throws Exception {
		StringBuffer request = new StringBuffer();
		ServerSocket server = proxy("HTTP/1.1 200 Connection established\r\nProxy-agent: test\r\n\r\n", request);
		HttpConnection conn = new HttpConnection("127.0.0.1", server.getLocalPort(), "user", "secret");
		conn.connect("game.host", 4450);
		assertEquals("CONNECT game.host:4450 HTTP/1.0\nHost: game.host:4450\n"
				+ "Proxy-Authorization: Basic dXNlcjpzZWNyZXQ=\n", request.toString());
		// the server's own bytes after the proxy's answer reach the channel the client reads
		ByteBuffer bb = ByteBuffer.allocate(2);
		long end = System.currentTimeMillis() + 5000;
		while (bb.hasRemaining() && System.currentTimeMillis() < end)
			if (conn.getSelector().select(500) > 0) conn.getChannel().read(bb);
		assertEquals("hi", new String(bb.array(), "ISO-8859-1"));
		conn.close();
		server.close();
	}

	@Test
	public void refusedTunnelIsAnError() throws Exception {
		ServerSocket server = proxy("HTTP/1.0 407 Proxy Authentication Required\r\n\r\n", new StringBuffer());
		try {
			new HttpConnection("127.0.0.1", server.getLocalPort(), null, null).connect("game.host", 4450);
			fail();
		} catch (InnerIOException e) {
			assertTrue(e.getMessage().indexOf("407") != -1);
		}
		server.close();
	}
}
