package com.aldetor.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import java.net.ServerSocket;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.junit.Test;

import com.aldetor.client.connection.DirectConnection;
import com.aldetor.client.messages.LoginMessage;
import com.aldetor.client.messages.UpdateVersionMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.objects.DicConstants;
import com.aldetor.server.Server;
import com.aldetor.server.db.StringUtils;
import com.aldetor.server.db.TableObjectBridge;
import com.aldetor.server.gamesave.compression.ZIPCompressor;
import com.aldetor.server.messages.NewVersionMessage;

/** The server started on the test database, and the client's connection joined as Splash joins it. */
public class StartTest {

	/** Below the ephemeral range, so that no outgoing connection takes it before the server binds it, and never the same twice. */
	private static int nextPort = 20000 + new java.util.Random().nextInt(9000);

	private static String freePort() throws Exception {
		while (true) {
			try {
				new ServerSocket(nextPort).close();
				return String.valueOf(nextPort++);
			} catch (java.io.IOException e) {
				nextPort++;
			}
		}
	}

	private static Server server;

	/** The one server of the tests' JVM (its ports are read once), started by the first test that needs it. */
	public static synchronized Server server() throws Exception {
		if (server == null) {
			System.setProperty("server.port", freePort());
			System.setProperty("monitor.port", freePort());
			System.setProperty("outer.server.port", freePort());
			System.setProperty("arbitrazh.port", freePort());
			System.setProperty("server.archive", "target/archive/");
			new java.io.File("target/archive").mkdirs();
			System.setProperty("server.gamestats", "target/gamestats/");
			server = new Server();
		}
		return server;
	}

	/** The first column of the first row of "SELECT * FROM pFunction" (a function call), as an int. */
	public static int call(String pFunction) {
		TableObjectBridge tob = new TableObjectBridge() {
			public Object rowToClass(ResultSet pRs) throws SQLException {
				return new Integer(pRs.getInt(1));
			}
		};
		tob.setTable(pFunction);
		return ((Integer) tob.getOne()).intValue();
	}

	/** Registers pNick as a player with the password pPassword; his user id. */
	public static int newPlayer(String pNick, String pPassword) {
		return call("prc_user_create('" + pNick + "','" + new StringUtils.MD5(pPassword).asHex() + "','x@mail.example'," + RemoteUser.PLAYER + ")");
	}

	/** Pays pAmount into the account of user pId, as a deposit dated today. */
	public static void deposit(int pId, int pAmount) {
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		call("prc_finance_payment_basic_create(0,'" + today + "',1,1,1,'" + today + "','',1," + pId + ",1," + pAmount + "," + pAmount + ",0,0,'',0,'','','')");
	}

	/** A client's connection that logs in as pNick (password "p"), waiting up to pTries tenths of a second for the server to take it. */
	public static LightweightConnection login(Server pServer, String pNick, int pTries) throws Exception {
		LightweightConnection lc = new LightweightConnection("127.0.0.1", Integer.getInteger("server.port").intValue(), new DirectConnection());
		lc.setProcessor(new MessageProcessor() {
			public void process(Object message) {
			}
		});
		lc.send(new LoginMessage(pNick, "p", false, "en"));
		for (int i = 0; i < pTries && pServer.getUser(pNick) == null; i++)
			Thread.sleep(100);
		return lc;
	}

	@Test
	public void clientReceivesTheServersVersionAndRegistrationData() throws Exception {
		server();
		String port = System.getProperty("server.port");

		final Map[] info = new Map[1];
		LightweightConnection lc = new LightweightConnection("127.0.0.1", Integer.parseInt(port), new DirectConnection());
		lc.setProcessor(new MessageProcessor() {
			public void process(Object message) throws Exception {
				if (message instanceof NewVersionMessage) synchronized (info) {
					info[0] = (Map) ZIPCompressor.createDecompressedObject(((NewVersionMessage) message).m_compressedInfo);
					info.notifyAll();
				}
			}
		});
		lc.send(new UpdateVersionMessage("en"));
		synchronized (info) {
			if (info[0] == null) info.wait(20000);
		}
		assertNotNull("no NewVersionMessage", info[0]);
		assertFalse(((Map) info[0].get("COUNTRIES")).isEmpty());
		// the lobby's refresh timers read these constants
		assertEquals(60, ((DicConstants) ((Map) info[0].get("CONSTANTS")).get("RF4")).getValue(), 0);
	}
}
