package com.aldetor.client.messages;

import static org.junit.Assert.assertNotNull;

import java.sql.PreparedStatement;
import java.util.Vector;

import com.aldetor.client.LightweightConnection;
import com.aldetor.client.MessageProcessor;
import com.aldetor.client.StartTest;
import com.aldetor.client.connection.DirectConnection;
import com.aldetor.client.other.RegistrationData;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.server.PooledConnection;
import com.aldetor.server.Server;
import com.aldetor.server.messages.LoginResult;
import com.aldetor.server.messages.RegistrationMessage;

/** A new player on the tests' server, through the client's own connection; keeps what the server sends it. */
class Player {
	final String nick;
	final LightweightConnection lc;
	private final Vector received = new Vector();

	Player(String prefix) throws Exception {
		StartTest.server();
		nick = prefix + System.nanoTime() % 1000000000L;
		lc = new LightweightConnection("127.0.0.1", Integer.getInteger("server.port").intValue(), new DirectConnection());
		lc.setProcessor(new MessageProcessor() {
			public void process(Object message) {
				synchronized (received) {
					received.add(message);
					received.notifyAll();
				}
			}
		});
		RegistrationData data = new RegistrationData();
		data.setNick(nick);
		data.setPassword("pa55word");
		data.setMail(nick + "@mail.example");
		data.setStatusId(RemoteUser.PLAYER);
		lc.send(new RegistrationMessage(data));
	}

	Player login() throws Exception {
		lc.send(new LoginMessage(nick, "pa55word", false, "en"));
		assertNotNull("no login for " + nick, await(LoginResult.class, "result=true"));
		return this;
	}

	long id() throws Exception {
		return StartTest.server().getUser(nick).getId();
	}

	/** The sender the client's chat messages take. */
	RemoteUser remoteUser() throws Exception {
		final long id = id();
		return new RemoteUser() {
			public long getId() {
				return id;
			}
		};
	}

	/** Takes the first message of that class whose text holds the given text, waiting up to 20 seconds; null if none came. */
	Object await(Class type, String text) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		synchronized (received) {
			while (System.currentTimeMillis() < end) {
				for (int i = 0; i < received.size(); i++)
					if (type.isInstance(received.get(i)) && String.valueOf(received.get(i)).contains(text))
						return received.remove(i);
				received.wait(200);
			}
		}
		return null;
	}

	void close() throws Exception {
		lc.send(RemoteUser.removeUserFromServerAfterClose());
		for (int i = 0; i < 50 && StartTest.server().getUser(nick) != null; i++)
			Thread.sleep(100);
		lc.setRunning(false);
		PooledConnection conn = Server.getConnection();
		PreparedStatement st = conn.prepareStatement("DELETE FROM gs_players WHERE login = ?");
		st.setString(1, nick);
		st.executeUpdate();
		conn.close();
	}
}
