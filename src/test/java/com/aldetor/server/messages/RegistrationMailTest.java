package com.aldetor.server.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.aldetor.client.other.RegistrationData;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.server.PooledConnection;
import com.aldetor.server.Server;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import jakarta.mail.internet.MimeMessage;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.sql.PreparedStatement;

import org.junit.Test;

/** Needs the schema loaded into the database that db.url and db.base name; the mail goes to an SMTP server on mail.port. */
public class RegistrationMailTest {

	@Test
	public void aNewPlayerIsMailedHisLoginAndPassword() throws Exception {
		GreenMail smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		smtp.start();
		System.setProperty("mail.port", String.valueOf(smtp.getSmtp().getPort()));
		ServerSocketChannel listener = ServerSocketChannel.open().bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
		String nick = "mail" + System.currentTimeMillis() % 1000000000L;
		RegistrationData data = new RegistrationData();
		data.setNick(nick);
		data.setPassword("pa55word");
		data.setMail(nick + "@mail.example");
		data.setStatusId(RemoteUser.PLAYER);
		try {
			new RegistrationMessage(data).process(null, new RegistrationMessageTest.Client(SocketChannel.open(listener.getLocalAddress())));
			assertTrue(smtp.waitForIncomingEmail(5000, 1));
			MimeMessage mail = smtp.getReceivedMessages()[0];
			assertEquals(nick + "@mail.example", GreenMailUtil.getAddressList(mail.getAllRecipients()));
			assertTrue(GreenMailUtil.getBody(mail).contains("Login name: " + nick + "<br>Password: pa55word<br>"));
		} finally {
			System.clearProperty("mail.port");
			smtp.stop();
			listener.close();
			PooledConnection conn = Server.getConnection();
			PreparedStatement st = conn.prepareStatement("DELETE FROM gs_players WHERE login = ?");
			st.setString(1, nick);
			st.executeUpdate();
			conn.close();
		}
	}

	@Test(timeout = 30000)
	public void aMailServerThatHangsUpDoesNotHoldTheRegistration() throws Exception {
		ServerSocket smtp = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		System.setProperty("mail.port", String.valueOf(smtp.getLocalPort()));
		Thread hangUp = new Thread() {
			public void run() {
				try {
					smtp.accept().close();
				} catch (Exception e) {
				}
			}
		};
		hangUp.start();
		ServerSocketChannel listener = ServerSocketChannel.open().bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
		String nick = "hang" + System.currentTimeMillis() % 1000000000L;
		RegistrationData data = new RegistrationData();
		data.setNick(nick);
		data.setPassword("pa55word");
		data.setMail(nick + "@mail.example");
		data.setStatusId(RemoteUser.PLAYER);
		try {
			RegistrationMessageTest.Client client = new RegistrationMessageTest.Client(SocketChannel.open(listener.getLocalAddress()));
			new RegistrationMessage(data).process(null, client);
			assertEquals(1, client.sent.size());
		} finally {
			System.clearProperty("mail.port");
			smtp.close();
			listener.close();
			PooledConnection conn = Server.getConnection();
			PreparedStatement st = conn.prepareStatement("DELETE FROM gs_players WHERE login = ?");
			st.setString(1, nick);
			st.executeUpdate();
			conn.close();
		}
	}
}
