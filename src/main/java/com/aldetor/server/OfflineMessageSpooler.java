/*
 * Keeps private messages for offline recipients in memory, keyed by recipient name, and stores
 * them through database procedures. The constructor reloads every stored message, marks each one
 * saved, and starts a timer. Every DUMP_INTERVAL minutes that timer writes each still-unsaved
 * message to the database and marks it saved. saveOfflineMessage adds new messages as unsaved.
 * getUserOfflineMessagesAfterLogin deletes the recipient's rows in the database, then removes and
 * returns their in-memory list. All map access is synchronized on m_messages.
 */
package com.aldetor.server;

import com.aldetor.server.db.TableObjectBridge;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class OfflineMessageSpooler
{
	private static final int DUMP_INTERVAL = 10; // in minutes

	private final Server m_server;
	/**
	 * Maps a recipient name to a Vector of OfflineMessage in arrival order.
	 */
	private final HashMap m_messages;

	public OfflineMessageSpooler(Server s)
	{
		m_server = s;
		m_messages = new HashMap();
		loadAllMessages();
		Timer timer = new Timer("OfflineMessageSpooler - timer");
		// The first run comes one full interval after construction, so messages added before then
		// exist only in memory until it fires.
		timer.scheduleAtFixedRate(new TimerTask() {
			public void run()
			{
				Vector messages = new Vector();
				Vector pKeys;
				// Only the collection of vectors is copied under the lock. Each Vector is then
				// copied by addAll, which synchronizes on that vector, so the database writes
				// happen without holding m_messages.
				synchronized (m_messages)
				{
					pKeys = new Vector(m_messages.values());
				}
				for (int i=0; i<pKeys.size(); i++)
				{
					messages.addAll((Vector)pKeys.get(i));
				}
				for (int i=0; i<messages.size(); i++)
				{
					OfflineMessage msg = (OfflineMessage)messages.get(i);
					if (msg.isSaved() == false)
					{
						saveMessageToDB(msg);
						msg.setSaved(true);
					}
				}
			}
		}, DUMP_INTERVAL * 60 * 1000, DUMP_INTERVAL * 60 * 1000);
	}
	
	private void loadAllMessages()
	{
		TableObjectBridge tob = new TableObjectBridge(){
			public Object rowToClass(ResultSet pRs) throws SQLException
			{
				long senderId = pRs.getLong("sender");
				String recepient = pRs.getString("recepient");
				long dateSent = pRs.getTimestamp("senddate").getTime();
				String message = pRs.getString("message");
				
				return new OfflineMessage(senderId, recepient, dateSent, message, true);
			}			
		}; 
		tob.disableIndexField();
		tob.setCustomSelectSQL("select * from prc_private_message_restore_all();");
		Map messages = tob.get();
		m_messages.clear();
		Iterator it = messages.values().iterator();
		while (it.hasNext())
		{
			OfflineMessage msg = (OfflineMessage)it.next();
			// Passing true keeps reloaded rows from being written back on the next dump.
			saveOfflineMessage(msg.getSenderId(), msg.getRecepient(), msg.getDateSent(), msg.getMessage(), true);
		}
	}
		
	private void saveMessageToDB(OfflineMessage msg)
	{
		TableObjectBridge tob = new TableObjectBridge();
		String header = "select * from prc_private_message_save";
		String body = "("	+ msg.getSenderId() + ", '"
							+ escapeSql(msg.getRecepient()) + "', '"
							+ getTimestamp(msg.getDateSent()) + "', '"
							+ escapeSql(msg.getMessage()) + "');";
		String sql = header + body;
		tob.executeCustom(sql);
	}

	// doubles single quotes so the value stays inside its SQL string literal
	private static String escapeSql(String value)
	{
		// Example: O'Brien becomes O''Brien.
		return value == null ? null : value.replace("'", "''");
	}
	
	private String getTimestamp(long date)
	{
		// Timestamp.toString gives the JDBC escape form yyyy-mm-dd hh:mm:ss.fffffffff in the JVM's
		// default time zone.
		return new Timestamp(date).toString();
	}
	
	public void saveOfflineMessage(long senderId, String recepient, long dateSent, String message)
	{
		saveOfflineMessage(senderId, recepient, dateSent, message, false);
	}
	
	private void saveOfflineMessage(long senderId, String recepient, long dateSent, String message, boolean isSaved)
	{
		synchronized (m_messages)
		{
			Vector msgs = (Vector)m_messages.get(recepient);
			if (msgs == null)
			{
				msgs = new Vector();
				m_messages.put(recepient, msgs);
			}
			msgs.add(new OfflineMessage(senderId, recepient, dateSent, message, isSaved));
		}
	}

	public Vector getUserOfflineMessagesAfterLogin(long recepientId)
	{
		TableObjectBridge tob = new TableObjectBridge();
		tob.executeCustom("select * from prc_private_message_delete(" + recepientId + ");");
		synchronized (m_messages)
		{
			// Returns null when the user has nothing in memory. A message that is still unsaved
			// here never reaches the database, because its list is removed from the map and the
			// timer no longer sees it.
			return (Vector)m_messages.remove(m_server.getUser(recepientId).getName());
		}
	}
	
	public static class OfflineMessage implements Serializable
	{
		private final long senderId;
		private final String recepient;
		private final long dateSent;
		private final String message;
		private boolean isSaved;
		
		public OfflineMessage(long senderId, String recepient, long dateSent, String message, boolean isSaved)
		{
			this.senderId = senderId;
			this.recepient = recepient;
			this.dateSent = dateSent;
			this.message = message;
			this.isSaved = isSaved;
		}

		public long getDateSent()
		{
			return dateSent;
		}

		public String getMessage()
		{
			return message;
		}

		public String getRecepient()
		{
			return recepient;
		}

		public long getSenderId()
		{
			return senderId;
		}

		public boolean isSaved()
		{
			return isSaved;
		}

		public void setSaved(boolean saved)
		{
			isSaved = saved;
		}
	}
}
