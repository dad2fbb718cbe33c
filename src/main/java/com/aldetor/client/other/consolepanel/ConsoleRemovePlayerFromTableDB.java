/*
 * Stores bans that keep a user from playing or supervising one game, held both in the
 * gs_console_kicked_players_and_supervosors table and in the data list loaded by
 * gettingAllInformation. A ban is keyed by user, game and the supervisor flag, so one user may
 * hold a separate playing ban and supervising ban for the same game. canPlayOrSupervise answers
 * whether the user may act and deletes a ban once it has run out. insertData uses it to either add
 * a row or update the active one. The flag is written as 1 or 0.
 */
package com.aldetor.client.other.consolepanel;

import com.aldetor.server.Server;
import com.aldetor.server.db.TableObjectBridge;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Iterator;

public class ConsoleRemovePlayerFromTableDB extends ConsoleDBBridge {
	protected void gettingAllInformation() throws Exception {
		TableObjectBridge tob = new TableObjectBridge() {
			public Object rowToClass(ResultSet pRs) throws SQLException {
				long userId = pRs.getLong("userid");
				long gameId = pRs.getLong("gameid");
				Timestamp starting = pRs.getTimestamp("ban_starting");
				Timestamp continued = pRs.getTimestamp("ban_continued");
				// Any value other than 1 reads as a playing ban.
				boolean supervisor = pRs.getInt("supervisor") == 1;
				String purpose = pRs.getString("purpose");
				long judgeid = pRs.getLong("judgeid");
				return new Bridge(userId, gameId, starting, continued, supervisor, purpose, judgeid);
			}
		};
		tob.setTable(getTableName());
		tob.setFields("userid,gameid,ban_starting,ban_continued,supervisor,purpose,judgeid");
		tob.disableIndexField();
		// data must be loaded before any lookup, since hasRecord searches only this list and never
		// the table.
		data.addAll(tob.get().values());
	}

	protected String getTableName() {
		return "gs_console_kicked_players_and_supervosors";
	}

	// doubles single quotes so the text can sit inside an SQL string literal
	private static String quote(String text) {
		return text == null ? null : text.replace("'", "''");
	}

	protected void removeData(Object object) {
		if (object == null)
			return;
		super.removeData(object);
		Bridge br = (Bridge) object;
		String query = "";
		query += "DELETE FROM " + getTableName() + " WHERE ";
		// All three key parts are needed, so deleting a playing ban leaves a supervising ban on
		// the same game in place.
		query += "userid=" + br.userId + " AND ";
		query += "gameid=" + br.gameId + " AND ";
		query += "supervisor=" + (br.supervisor ? 1 : 0);
		new TableObjectBridge().executeCustom(query);
	}

	protected void insertData(Object object) {
		if (object == null)
			return;
		Bridge br = (Bridge) object;

		// A new row is added when no ban exists, or when the old one has expired and was just
		// deleted. An active ban is updated with the new times and purpose.
		if (canPlayOrSupervise(br.userId, br.gameId, br.supervisor)) {
			super.insertData(br);
			String query = "";
			query += "INSERT INTO " + getTableName() + " ";
			query += "(userid,gameid,ban_starting,ban_continued,supervisor,purpose,judgeid) ";
			query += "VALUES ";
			query += "(" + br.userId + "," + br.gameId + ",'" + br.starting + "','" + br.continued + "',"
			        + (br.supervisor ? 1 : 0) + ",'" + quote(br.purpose) + "'," + br.judgeid + ")";
			new TableObjectBridge().executeCustom(query);
		} else updateData(br);
	}

	protected void updateData(Object object) {
		if (object == null)
			return;
		Bridge newBridge = (Bridge) object, oldBridge = hasRecord(newBridge.userId, newBridge.gameId,
		        newBridge.supervisor);
		// The held entry is swapped for the new one before the row is updated. judgeid is not part
		// of the SET, so the stored judge stays.
		super.removeData(oldBridge);
		super.insertData(newBridge);
		String query = "";
		query += "UPDATE " + getTableName() + " SET ";
		query += "ban_starting='" + newBridge.starting + "',";
		query += "ban_continued='" + newBridge.continued + "',";
		query += "purpose='" + quote(newBridge.purpose) + "' WHERE ";
		query += "userid=" + newBridge.userId + " AND ";
		query += "gameid=" + newBridge.gameId + " AND ";
		query += "supervisor=" + (newBridge.supervisor ? 1 : 0);
		new TableObjectBridge().executeCustom(query);
	}

	protected Bridge hasRecord(long userId, long gameId, boolean supervisor) {
		for (Iterator iterator = data.iterator(); iterator.hasNext();) {
			Bridge br = (Bridge) iterator.next();
			if (br.userId == userId && br.gameId == gameId && br.supervisor == supervisor)
				return br;
		}
		return null;
	}

	public boolean canPlayOrSupervise(long userId, long gameId, boolean supervisor) {
		Bridge br = hasRecord(userId, gameId, supervisor);
		if (br == null)
			return true;
		// The end time is ban_starting plus ban_continued taken as a length in milliseconds. While
		// the clock is before it, false is returned and the ban stays.
		boolean permission = (br.starting.getTime() + br.continued.getTime()) < System.currentTimeMillis();
		if (permission)
			removeData(br);
		return (permission);
	}

	public static boolean canPlayOrSupervise(Server server, long userId, long gameId, boolean supervisor) {
		// Server-side shortcut that goes through the console's shared instance.
		return server.getConsole().removePlayerFromTableDB.canPlayOrSupervise(userId, gameId, supervisor);
	}

	public final static class Bridge implements Serializable {
		private final long userId, gameId;
		private final Timestamp starting, continued;
		private final boolean supervisor;
		private final String purpose;
		private final long judgeid;

		public static Bridge create(long userId, long gameId, Timestamp starting, Timestamp continued,
		        boolean supervisor, String purpose, long judgeid) {
			return new Bridge(userId, gameId, starting, continued, supervisor, purpose, judgeid);
		}

		public Bridge(long userId, long gameId, Timestamp starting, Timestamp continued, boolean supervisor,
		        String purpose, long judgeid) {
			this.continued = continued;
			this.gameId = gameId;
			this.purpose = purpose;
			this.starting = starting;
			this.supervisor = supervisor;
			this.userId = userId;
			this.judgeid = judgeid;
		}
	};
}
