package com.aldetor.server.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.aldetor.client.other.RegistrationData;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.PooledConnection;
import com.aldetor.server.Server;
import com.aldetor.server.db.StringUtils;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import org.junit.Test;

/** Needs the schema loaded into the database that db.url and db.base name. */
public class RegistrationMessageTest {

	/** The connection to a client, keeping what the server sends back. */
	static class Client extends ConnectionWithClient {
		final Vector sent = new Vector();

		Client(SocketChannel channel) throws Exception {
			super(null, channel);
		}

		public void send(Object msg) {
			sent.add(msg);
		}
	}

	private static RegistrationData registration(String nick, String password, String mail) {
		RegistrationData data = new RegistrationData();
		data.setNick(nick);
		data.setPassword(password);
		data.setMail(mail);
		data.setStatusId(RemoteUser.PLAYER);
		return data;
	}

	private static Vector players(PooledConnection conn, String nick) throws Exception {
		PreparedStatement st = conn.prepareStatement("SELECT pssw, email, statusid FROM gs_players WHERE w_upper(login) = w_upper(?)");
		st.setString(1, nick);
		ResultSet rs = st.executeQuery();
		Vector rows = new Vector();
		while (rs.next())
			rows.add(rs.getString(1) + " " + rs.getString(2) + " " + rs.getInt(3));
		return rows;
	}

	@Test
	public void registersANewNickOnceOnly() throws Exception {
		ServerSocketChannel listener = ServerSocketChannel.open().bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
		Client client = new Client(SocketChannel.open(listener.getLocalAddress()));
		String nick = "reg" + System.currentTimeMillis() % 1000000000L;
		PooledConnection conn = Server.getConnection();
		try {
			new RegistrationMessage(registration(nick, "pa'ss", "a@mail.example")).process(null, client);
			assertEquals(1, client.sent.size());
			assertEquals("[" + new StringUtils.MD5("pa'ss").asHex() + " a@mail.example " + RemoteUser.PLAYER + "]",
					players(conn, nick).toString());

			// the same nick in other letters is taken: the player stays as registered first
			new RegistrationMessage(registration(nick.toUpperCase(), "other", "b@mail.example")).process(null, client);
			assertEquals(2, client.sent.size());
			assertEquals(1, players(conn, nick).size());
			assertFalse(players(conn, nick).toString().contains("b@mail.example"));
		} finally {
			PreparedStatement st = conn.prepareStatement("DELETE FROM gs_players WHERE w_upper(login) = w_upper(?)");
			st.setString(1, nick);
			st.executeUpdate();
			conn.close();
			listener.close();
		}
	}
}
