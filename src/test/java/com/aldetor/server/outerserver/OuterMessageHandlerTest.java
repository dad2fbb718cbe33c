package com.aldetor.server.outerserver;

import static org.junit.Assert.assertEquals;

import java.io.OutputStream;
import java.net.Socket;

import org.junit.Test;

import com.aldetor.client.StartTest;

/** The outer port of the tests' server: one line a connection, taken, then the socket is closed. */
public class OuterMessageHandlerTest {

	@Test
	public void eachRequestIsTakenAndTheConnectionClosed() throws Exception {
		StartTest.server();
		String[] requests = { "1 5 2 1 1 3", "2", "x" };
		for (int i = 0; i < requests.length; i++) {
			Socket s = new Socket("127.0.0.1", Integer.parseInt(System.getProperty("outer.server.port")));
			s.setSoTimeout(10000);
			OutputStream out = s.getOutputStream();
			out.write((requests[i] + "\n").getBytes("UTF8"));
			out.flush();
			assertEquals(requests[i], -1, s.getInputStream().read());
			s.close();
		}
	}

	@Test
	public void aCreateRequestWithMoreValuesIsTakenAndTheConnectionClosed() throws Exception {
		StartTest.server();
		Socket s = new Socket("127.0.0.1", Integer.parseInt(System.getProperty("outer.server.port")));
		s.setSoTimeout(10000);
		OutputStream out = s.getOutputStream();
		out.write("1 5 2 1 1 3 7\n".getBytes("UTF8"));
		out.flush();
		assertEquals(-1, s.getInputStream().read());
		s.close();
	}
}
