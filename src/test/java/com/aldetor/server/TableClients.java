package com.aldetor.server;

import static org.junit.Assert.assertNotNull;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import com.aldetor.client.LightweightConnection;
import com.aldetor.client.MessageProcessor;
import com.aldetor.client.StartTest;
import com.aldetor.client.connection.DirectConnection;
import com.aldetor.client.convention.Convention;
import com.aldetor.client.convention.EmptyReservation;
import com.aldetor.client.messages.CreateTableMessage;
import com.aldetor.client.messages.HallsRoomsMessageFactory;
import com.aldetor.client.messages.LoginMessage;
import com.aldetor.client.messages.ReadyMessage;
import com.aldetor.client.messages.TryJoinTableMessage;
import com.aldetor.client.other.GameHallsPanel;
import com.aldetor.client.other.GameRoomsPanel;
import com.aldetor.client.other.RegistrationData;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.server.messages.JoinTableMessage;
import com.aldetor.server.messages.LoginResult;
import com.aldetor.server.messages.NewTableCreatedMessage;
import com.aldetor.server.messages.RegistrationMessage;
import com.aldetor.server.messages.UserJoinsTableMessage;

/**
 * A player of the table tests: registered and logged in to the tests' server, in a hall
 * and room, over the client's own connection; it keeps what the server sends and answers nothing.
 */
public class TableClients {
	public static Server server() throws Exception {
		return StartTest.server();
	}

	/** Two players in the hall and room given, the first creating a table of the convention, the second joining it, both ready. */
	public static TableClients[] table(Convention c, int hall, double deposit) throws Exception {
		TableClients a = new TableClients("ta", hall, deposit), b = new TableClients("tb", hall, deposit);
		c.players = new Vector();
		c.players.add(new EmptyReservation(1));
		c.playersNumber = 2;
		a.connection.send(new CreateTableMessage(c, false));
		a.gameId = ((JoinTableMessage) a.waitFor(JoinTableMessage.class)).getGameId();
		b.waitFor(NewTableCreatedMessage.class);
		b.gameId = a.gameId;
		b.connection.send(new TryJoinTableMessage(a.gameId, 1));
		a.waitFor(UserJoinsTableMessage.class);
		a.connection.send(new ReadyMessage(a.gameId));
		b.connection.send(new ReadyMessage(a.gameId));
		for (int i = 0; i < 100 && server().getGame(a.gameId).getDBId() == -1; i++)
			Thread.sleep(100);
		// the game's id is set at the start of the ready players' start; the rest of it runs under the game's lock
		synchronized (server().getGame(a.gameId)) {
		}
		return new TableClients[] {a, b};
	}

	public final LightweightConnection connection;
	private final Vector received = new Vector();
	public final long userId;
	public long gameId;

	TableClients(String prefix, int hall, double deposit) throws Exception {
		Server server = server();
		int port = Integer.parseInt(System.getProperty("server.port"));
		String nick = prefix + System.nanoTime() % 1000000000L;
		connection = new LightweightConnection("127.0.0.1", port, new DirectConnection());
		connection.setProcessor(new MessageProcessor() {
			public void process(Object message) {
				synchronized (received) {
					received.add(message);
					received.notifyAll();
				}
			}
		});
		RegistrationData data = new RegistrationData();
		data.setNick(nick);
		data.setPassword("pw");
		data.setMail(nick + "@mail.example");
		data.setStatusId(RemoteUser.PLAYER);
		connection.send(new RegistrationMessage(data));
		waitFor(RegistrationMessage.class);
		connection.send(new LoginMessage(nick, "pw", false, "en"));
		waitFor(LoginResult.class);
		userId = server.getUser(nick).getId();
		if (deposit > 0) {
			PooledConnection conn = Server.getConnection();
			PreparedStatement st = conn.prepareStatement("INSERT INTO finance_payments (opertypeid, payer, payee, summa, summacurr) VALUES (1, 1, ?, ?, ?)");
			st.setLong(1, userId);
			st.setDouble(2, deposit);
			st.setDouble(3, deposit);
			st.executeUpdate();
			conn.close();
		}
		connection.send(HallsRoomsMessageFactory.createTestEnterHallMessage(hall));
		connection.send(GameHallsPanel.saveHallIdMessage(hall));
		connection.send(HallsRoomsMessageFactory.createTestEnterRoomMessage(1));
		connection.send(GameRoomsPanel.saveRoomIdMessage(1));
		for (int i = 0; i < 100 && server.getUser(nick).getRoomId() != 1; i++)
			Thread.sleep(100);
	}

	/** The rows of a query on one game id, as "[a, b]". */
	public static String rows(String sql, long gameId) throws Exception {
		PooledConnection conn = Server.getConnection();
		try {
			PreparedStatement st = conn.prepareStatement(sql);
			st.setLong(1, gameId);
			ResultSet rs = st.executeQuery();
			StringBuffer b = new StringBuffer("[");
			while (rs.next())
				b.append(b.length() > 1 ? ", " : "").append(rs.getString(1));
			return b.append("]").toString();
		} finally {
			conn.close();
		}
	}

	/** The first message received of the class (or an inner class of it), waiting up to 20 s. */
	public Object waitFor(Class c) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		synchronized (received) {
			while (System.currentTimeMillis() < end) {
				for (int i = 0; i < received.size(); i++) {
					Object o = received.get(i);
					if (c.isInstance(o) || o.getClass().getName().startsWith(c.getName() + "$")) {
						received.remove(i);
						return o;
					}
				}
				received.wait(500);
			}
		}
		assertNotNull("no " + c.getName(), null);
		return null;
	}
}
