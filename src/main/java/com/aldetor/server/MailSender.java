package com.aldetor.server;

import com.aldetor.server.db.StringUtils;
import com.aldetor.server.db.UserDataDB;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.util.Vector;

/**
 * An extremely simple SMTP (Simple Mail Transfer Protocol) mailer. Uses
 * java.io and java.net to send email.
 */
public class MailSender
{
	/**
	 * Plain SMTP port (setting mail.port); each sender opens one unencrypted connection per mail.
	 */
	private static final int PORT = 25;
	private static final int REPLY_TIMEOUT = 60 * 1000; // in milliseconds
	private static final String DOMAIN = "cardclub.example";

	private final String host;
	private final Vector log; // a log of what transpires when emailing

	public MailSender(String host)
	{
		this.host = host;
		log = new Vector();
	}

	/**
	 * Sends an HTML mail from fromEmail@DOMAIN to the given recipient.
	 */
	public void sendMail(String fromEmail, String fromName, String to, String subject, String mailBody) throws IOException
	{
		// Each call opens and closes its own socket, so a MailSender instance can send repeatedly
		// while the transcript in log keeps growing.
		Socket socket = new Socket(host, Integer.getInteger("mail.port", PORT).intValue());
		socket.setSoTimeout(REPLY_TIMEOUT);
		BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
		BufferedWriter out = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), "UTF-8"));
		out.flush();
		// An empty command writes nothing and only waits for and reads the server greeting.
		send(in, out, "");
		send(in, out, "HELO Cardclub");
		send(in, out, "MAIL FROM: <" + fromEmail + "@" + DOMAIN + ">");
		send(in, out, "RCPT TO: <" + to + ">");
		send(in, out, "DATA");
		// Header and body lines go out without reading a reply, because after DATA the server
		// answers only once the terminating dot line arrives.
		send(out, "Subject: " + subject);
		send(out, "MIME-Version: 1.0");
		send(out, "Content-type: text/html; charset=\"UTF-8\"");
		send(out, "Content-Transfer-encoding: 8bit");
		// The Message-ID is an MD5 hex of recipient plus current millis, so two mails to one
		// address in the same millisecond share an ID.
		String messageID = (new StringUtils.MD5(to + System.currentTimeMillis())).asHex();
		send(out, "Message-ID: <" + messageID + "@" + DOMAIN + ">");
		send(out, "Return-Path: <support@" + DOMAIN + ">");
		send(out, "Sender: <support@" + DOMAIN + ">");
		send(out, "From: " + fromName + " <" + fromEmail + "@" + DOMAIN + ">");
		send(out, "To: " + to);
		send(out, "");
		send(out, mailBody);
		send(in, out, ".");
		send(in, out, "QUIT");
		socket.close();
	}

	/**
	 * Writes a command and then blocks until one reply line can be read; a server that closes the
	 * connection or stays silent for REPLY_TIMEOUT fails the send. Only the first line of a
	 * multi-line reply is consumed.
	 */
	private void send(BufferedReader in, BufferedWriter out, String msg) throws IOException
	{
		if (msg.length() > 0)
		{
			out.write(msg + "\r\n");
			out.flush();
			log.add("<<< " + msg);
		}
		String answer = in.readLine();
		if (answer == null)
			throw new EOFException("Mail server closed the connection");
		log.add(">>> " + answer);
	}

	private void send(BufferedWriter out, String msg) throws IOException
	{
		out.write(msg + "\r\n");
		out.flush();
		log.add("<<< " + msg);
	}

	public String getLog()
	{
		StringBuffer r = new StringBuffer();
		for (int i = 0; i < log.size(); i++)
		{
			String l = (String) log.get(i);
			r.append(l).append("\n");
		}
		return r.toString();
	}

	/**
	 * Null recipients are ignored and every failure is only printed, so callers never learn
	 * whether the mail went out.
	 */
	public static void send(String to, String subject, String mailBody)
	{
		MailSender sender = null;

		if (to == null)
			return;

		System.err.println("Mail to \"" + to + "\" [" + mailBody + "]");
		try
		{
			sender = new MailSender(System.getProperty("mail.host", "localhost"));
			sender.sendMail("support", "Support of Card Club", to, subject, mailBody);
		}
		catch (Exception e)
		{
			System.err.println("Can't send mail: " + e.toString());
		}
	}

	/**
	 * Users not currently on the server are rebuilt from the database so their email can still be
	 * read.
	 */
	public static void send(Server server, long userId, String subject, String mailBody)
    {
	    User user = server.getUser(userId);
	    if (user == null)
	    {
	        UserDataDB userDataDB = new UserDataDB();
	        user = userDataDB.createDummyUserWithoutPassword(userId, server);
	    }
	    if (user != null)
	        MailSender.send(user.getEmail(), subject, mailBody);
    }
}
