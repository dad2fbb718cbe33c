package com.aldetor.client.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.DataOutputStream;
import java.io.File;
import java.io.InvalidClassException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Date;

import org.junit.Test;

import com.aldetor.client.LightweightConnection;
import com.aldetor.client.MessageProcessor;
import com.aldetor.server.messages.AskAboutVersionResponseMesssage;

public class MainClientIOThreadTest {

	/** Writes one message as the server frames it: its length, then the serialized object. */
	private static void frame(DataOutputStream pOut, byte[] pObject) throws Exception {
		pOut.writeInt(pObject.length);
		pOut.write(pObject);
		pOut.flush();
	}

	@Test
	public void messageAfterOneOfAnUnknownClassStillArrives() throws Exception {
		final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		// a message of a class this client does not have, as after a version change
		final byte[] unknown = new String(LightweightConnection.createByteArrayFromObject(new Date(0)), "ISO-8859-1")
				.replace("java.util.Date", "java.util.Datx").getBytes("ISO-8859-1");
		new Thread() {
			public void run() {
				try {
					Socket s = server.accept();
					DataOutputStream out = new DataOutputStream(s.getOutputStream());
					frame(out, unknown);
					Thread.sleep(500);
					frame(out, LightweightConnection.createByteArrayFromObject("hello"));
					Thread.sleep(10000);
					s.close();
				} catch (Exception e) {
				}
			}
		}.start();
		final Object[] received = new Object[1];
		LightweightConnection lc = new LightweightConnection("127.0.0.1", server.getLocalPort(), new DirectConnection());
		lc.setProcessor(new MessageProcessor() {
			public void process(Object message) throws Exception {
				synchronized (received) {
					received[0] = message;
					received.notifyAll();
				}
			}
		});
		synchronized (received) {
			if (received[0] == null) received.wait(10000);
		}
		assertEquals("hello", received[0]);
		lc.setRunning(false);
		server.close();
	}

	@Test
	public void aClassNoMessageHoldsIsRefusedAndAMessageStillReads() throws Exception {
		try {
			MainClientIOThread.createObjectFromByteArray(LightweightConnection.createByteArrayFromObject(new File("x")));
			fail("a File was read");
		} catch (InvalidClassException e) {
		}
		assertTrue(MainClientIOThread.createObjectFromByteArray(LightweightConnection.createByteArrayFromObject(new AskAboutVersionResponseMesssage("1.0"))) instanceof AskAboutVersionResponseMesssage);
	}
}
