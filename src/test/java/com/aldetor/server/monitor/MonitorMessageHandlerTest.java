package com.aldetor.server.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;

import org.junit.Test;

import com.aldetor.client.StartTest;

/** The monitor port of the tests' server: one command a connection, answered 1 (passed) or 0. */
public class MonitorMessageHandlerTest {

	private static String ask(String pLines) throws Exception {
		StartTest.server();
		Socket s = new Socket("127.0.0.1", Integer.parseInt(System.getProperty("monitor.port")));
		s.setSoTimeout(20000);
		OutputStream out = s.getOutputStream();
		out.write(pLines.getBytes("UTF8"));
		out.flush();
		BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF8"));
		String answer = in.readLine();
		assertNull("the session ends after one command", in.readLine());
		s.close();
		return answer;
	}

	@Test
	public void databaseClientPortAndRobotLoginChecksPass() throws Exception {
		assertEquals("1", ask("\n 1 \n2\n"));
		assertEquals("1", ask("2\n"));
		// the robot of the start rows logs in on the server's client port
		assertEquals("1", ask("3\n"));
	}

	@Test
	public void unknownCommandGetsNoReply() throws Exception {
		assertNull(ask("9\n"));
	}
}
