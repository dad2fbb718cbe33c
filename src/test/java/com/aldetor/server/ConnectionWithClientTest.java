package com.aldetor.server;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InvalidClassException;
import java.io.Serializable;
import java.net.Socket;

import org.junit.Test;

import com.aldetor.client.StartTest;
import com.aldetor.client.messages.LoginMessage;
import com.aldetor.server.messages.LoginResult;

/** The server's reading of a client's length-prefixed messages. */
public class ConnectionWithClientTest {

	/** A message of another client version; its class name is changed to one the server does not know. */
	static class Older implements Serializable {
	}

	private static void send(DataOutputStream pOut, byte[] pBytes) throws Exception {
		pOut.writeInt(pBytes.length);
		pOut.write(pBytes);
	}

	@Test
	public void aMessageOfAnUnknownClassLeavesTheNextOneReadable() throws Exception {
		StartTest.server();
		Socket s = new Socket("127.0.0.1", Integer.getInteger("server.port").intValue());
		s.setSoTimeout(20000);
		byte[] older = ConnectionWithClient.createByteArrayFromObject(new Older());
		String bytes = new String(older, "ISO-8859-1");
		older[bytes.indexOf("$Older") + 1] = 'X';
		DataOutputStream out = new DataOutputStream(s.getOutputStream());
		send(out, older);
		send(out, ConnectionWithClient.createByteArrayFromObject(new LoginMessage("nobody" + System.nanoTime() % 100000000L, "pw", false, "en")));
		out.flush();
		DataInputStream in = new DataInputStream(s.getInputStream());
		Object answer = null;
		while (!(answer instanceof LoginResult)) {
			byte[] message = new byte[in.readInt()];
			in.readFully(message);
			answer = ConnectionWithClient.createObjectFromByteArray(message);
		}
		assertTrue(answer.toString().startsWith("LoginResult{result=false"));
		s.close();
	}

	@Test
	public void aClassNoMessageHoldsIsRefusedAndAMessageStillReads() throws Exception {
		try {
			ConnectionWithClient.createObjectFromByteArray(ConnectionWithClient.createByteArrayFromObject(new File("x")));
			fail("a File was read");
		} catch (InvalidClassException e) {
		}
		assertTrue(ConnectionWithClient.createObjectFromByteArray(ConnectionWithClient.createByteArrayFromObject(new LoginMessage("nick", "pw", false, "en"))) instanceof LoginMessage);
	}
}
