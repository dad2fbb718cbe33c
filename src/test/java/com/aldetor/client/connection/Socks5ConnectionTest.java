package com.aldetor.client.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

import com.aldetor.client.LightweightConnection;
import com.aldetor.client.MessageProcessor;

public class Socks5ConnectionTest {

	/**
	 * A SOCKS5 proxy on this machine for one client: it writes what the client asked into the given
	 * buffer, answers the connect request with the given status and then sends the client's bytes back.
	 */
	private static ServerSocket proxy(final int pStatus, final StringBuffer pAsked) throws Exception {
		return proxy(pStatus, pAsked, new byte[] {1, 127, 0, 0, 1});
	}

	/** The same proxy, naming its bound address in the reply with the given type and address bytes. */
	private static ServerSocket proxy(final int pStatus, final StringBuffer pAsked, final byte[] pBound) throws Exception {
		final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		new Thread() {
			public void run() {
				try {
					Socket s = server.accept();
					DataInputStream in = new DataInputStream(s.getInputStream());
					OutputStream out = s.getOutputStream();
					in.readFully(new byte[2]); // version 5, one method
					pAsked.append("method " + in.read());
					out.write(new byte[] {5, 2});
					in.read(); // version 1 of the login exchange
					pAsked.append(" login " + text(in, in.read()) + ":" + text(in, in.read()));
					out.write(new byte[] {1, 0});
					in.readFully(new byte[4]); // version, connect, 0, a domain name follows
					pAsked.append(" to " + text(in, in.read()) + ":" + in.readUnsignedShort());
					out.write(new byte[] {5, (byte) pStatus, 0});
					out.write(pBound);
					out.write(new byte[] {0, 0});
					for (int c; (c = in.read()) != -1;)
						out.write(c);
				} catch (Exception e) {
				}
			}
		}.start();
		return server;
	}

	private static String text(DataInputStream pIn, int pLength) throws Exception {
		byte[] b = new byte[pLength];
		pIn.readFully(b);
		return new String(b, "ISO-8859-1");
	}

	@Test
	public void clientTalksToTheServerThroughTheProxyWithItsLogin() throws Exception {
		StringBuffer asked = new StringBuffer();
		ServerSocket server = proxy(0, asked);
		final Object[] received = new Object[1];
		LightweightConnection lc = new LightweightConnection("game.host", 4450,
				new Socks5Connection("127.0.0.1", server.getLocalPort(), "user", "secret"));
		lc.setProcessor(new MessageProcessor() {
			public void process(Object message) throws Exception {
				synchronized (received) {
					received[0] = message;
					received.notifyAll();
				}
			}
		});
		lc.send("hello");
		synchronized (received) {
			if (received[0] == null) received.wait(10000);
		}
		assertEquals("hello", received[0]);
		assertEquals("method 2 login user:secret to game.host:4450", asked.toString());
		server.close();
	}

	@Test(timeout = 20000)
	public void proxyNamingItsBoundAddressByDomainNameStillPassesTheServersMessages() throws Exception {
		byte[] bound = {3, 2, 'g', 'w'};
		ServerSocket server = proxy(0, new StringBuffer(), bound);
		final Object[] received = new Object[1];
		LightweightConnection lc = new LightweightConnection("game.host", 4450,
				new Socks5Connection("127.0.0.1", server.getLocalPort(), "user", "secret"));
		lc.setProcessor(new MessageProcessor() {
			public void process(Object message) throws Exception {
				synchronized (received) {
					received[0] = message;
					received.notifyAll();
				}
			}
		});
		lc.send("hello");
		synchronized (received) {
			if (received[0] == null) received.wait(10000);
		}
		assertEquals("hello", received[0]);
		server.close();
	}

	@Test
	public void refusedConnectIsAnError() throws Exception {
		ServerSocket server = proxy(5, new StringBuffer());
		try {
			new Socks5Connection("127.0.0.1", server.getLocalPort(), "user", "secret").connect("game.host", 4450);
			fail();
		} catch (InnerIOException e) {
			assertTrue(e.getMessage().indexOf("refused") != -1);
		}
		server.close();
	}
}
