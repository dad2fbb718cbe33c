package com.aldetor.client.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.PreparedStatement;
import java.util.Vector;

import org.junit.Test;

import com.aldetor.client.LightweightConnection;
import com.aldetor.client.MessageProcessor;
import com.aldetor.client.StartTest;
import com.aldetor.client.connection.DirectConnection;
import com.aldetor.client.other.IPNumber;
import com.aldetor.client.other.RegistrationData;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.server.PooledConnection;
import com.aldetor.server.Server;
import com.aldetor.server.db.StringUtils;
import com.aldetor.server.messages.LoginResult;
import com.aldetor.server.messages.RegistrationMessage;

/** A new player, through the client's connection: a wrong password is refused, the right one logs in, closing logs out. */
public class LoginMessageTest {

	private final Vector received = new Vector();

	/** The next login result the server sent, as text. */
	private String loginResult() throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		synchronized (received) {
			while (System.currentTimeMillis() < end) {
				for (int i = 0; i < received.size(); i++)
					if (received.get(i) instanceof LoginResult) return received.remove(i).toString();
				received.wait(500);
			}
		}
		return "none";
	}

	@Test
	public void aWrongPasswordIsRefusedTheRightOneLogsInAndClosingLogsOut() throws Exception {
		Server server = StartTest.server();
		LightweightConnection lc = new LightweightConnection("127.0.0.1", Integer.getInteger("server.port").intValue(), new DirectConnection());
		lc.setProcessor(new MessageProcessor() {
			public void process(Object message) {
				synchronized (received) {
					received.add(message);
					received.notifyAll();
				}
			}
		});
		String nick = "log" + System.currentTimeMillis() % 1000000000L;
		RegistrationData data = new RegistrationData();
		data.setNick(nick);
		data.setPassword("pa55word");
		data.setMail(nick + "@mail.example");
		data.setStatusId(RemoteUser.PLAYER);
		try {
			lc.send(new RegistrationMessage(data));
			lc.send(new LoginMessage(nick, "wrong", false, "en"));
			assertEquals("LoginResult{result=false, m_status=" + LoginResult.INCORRECT_PASSWORD + "}", loginResult());
			assertNull(server.getUser(nick));

			lc.send(new LoginMessage(nick, "pa55word", false, "en"));
			assertTrue(loginResult().startsWith("LoginResult{result=true, name='" + nick + "'"));
			assertNotNull(server.getUser(nick));

			lc.send(RemoteUser.removeUserFromServerAfterClose());
			for (int i = 0; i < 100 && server.getUser(nick) != null; i++)
				Thread.sleep(100);
			assertNull(server.getUser(nick));
		} finally {
			lc.setRunning(false);
			PooledConnection conn = Server.getConnection();
			PreparedStatement st = conn.prepareStatement("DELETE FROM gs_players WHERE login = ?");
			st.setString(1, nick);
			st.executeUpdate();
			conn.close();
		}
	}

	@Test
	public void aPlayerWithAnAccessRowForHisIPLogsInFromIt() throws Exception {
		Server server = StartTest.server();
		LightweightConnection lc = new LightweightConnection("127.0.0.1", Integer.getInteger("server.port").intValue(), new DirectConnection());
		lc.setProcessor(new MessageProcessor() {
			public void process(Object message) {
				synchronized (received) {
					received.add(message);
					received.notifyAll();
				}
			}
		});
		String nick = "ipa" + System.currentTimeMillis() % 1000000000L;
		RegistrationData data = new RegistrationData();
		data.setNick(nick);
		data.setPassword("pa55word");
		data.setMail(nick + "@mail.example");
		data.setStatusId(RemoteUser.PLAYER);
		PooledConnection conn = Server.getConnection();
		try {
			lc.send(new RegistrationMessage(data));
			// the answer to a wrong password comes after the registration is done
			lc.send(new LoginMessage(nick, "wrong", false, "en"));
			loginResult();
			PreparedStatement st = conn.prepareStatement("INSERT INTO gs_players_ipaccesse (userid, ip) SELECT userid, ? FROM gs_players WHERE login = ?");
			st.setInt(1, new IPNumber("127.0.0.1").getIPNumber());
			st.setString(2, nick);
			assertEquals(1, st.executeUpdate());

			lc.send(new LoginMessage(nick, "pa55word", false, "en"));
			assertTrue(loginResult().startsWith("LoginResult{result=true, name='" + nick + "'"));
		} finally {
			lc.setRunning(false);
			PreparedStatement st = conn.prepareStatement("DELETE FROM gs_players WHERE login = ?");
			st.setString(1, nick);
			st.executeUpdate();
			conn.close();
		}
	}

	@Test
	public void aReloginToAnOnlinePlayerNeedsHisPassword() throws Exception {
		Player p = new Player("rel").login(), other = new Player("rlo");
		Object bound = StartTest.server().getUser(p.nick).connection;
		try {
			other.lc.send(new LoginMessage(p.nick, new StringUtils.MD5("wrong").asHex(), true, "en"));
			assertNotNull(other.await(LoginResult.class, "result=false, m_status=" + LoginResult.INCORRECT_PASSWORD));
			assertTrue(bound == StartTest.server().getUser(p.nick).connection);

			// the client's own relogin after a lost connection, with the hash it keeps
			other.lc.send(new LoginMessage(p.nick, new StringUtils.MD5("pa55word").asHex(), true, "en"));
			assertNotNull(other.await(LoginResult.class, "result=true, m_status=" + LoginResult.RELOGIN_OK));
		} finally {
			other.close();
			p.close();
		}
	}
}
