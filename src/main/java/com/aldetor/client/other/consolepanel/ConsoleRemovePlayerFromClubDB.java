/*
 * Keeps the bans that bar users from the club, held both in the gs_console_kicked_users_from_club
 * table and in the data list that gettingAllInformation fills from it. Each ban is a Bridge keyed
 * by userid. canLocated says whether a user may enter, and it deletes a ban whose end has passed.
 * insertData relies on it to choose between adding a row and overwriting the active ban through
 * updateData. SQL is built as text, with purpose passed through quote and timestamps written in
 * their toString form.
 */
package com.aldetor.client.other.consolepanel;

import com.aldetor.server.Server;
import com.aldetor.server.db.TableObjectBridge;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Iterator;

public class ConsoleRemovePlayerFromClubDB extends ConsoleDBBridge {
	protected void gettingAllInformation() throws Exception {
		TableObjectBridge tob = new TableObjectBridge() {
			public Object rowToClass(ResultSet pRs) throws SQLException {
				long userId = pRs.getLong("userid");
				Timestamp starting = pRs.getTimestamp("ban_starting");
				Timestamp continued = pRs.getTimestamp("ban_continued");
				String purpose = pRs.getString("purpose");
				long judgeid = pRs.getLong("judgeid");
				// loc arrives as an SQL array, is turned into text, and is parsed into longs by
				// the shared getLongArray helper.
				long[] loc = ConsoleDBBridge.getLongArray(pRs.getArray("loc").toString());
				return new Bridge(userId, starting, continued, purpose, judgeid, loc);
			}
		};
		tob.setTable(getTableName());
		tob.setFields("userid,ban_starting,ban_continued,purpose,judgeid,loc");
		tob.disableIndexField();
		// Every row becomes a Bridge through rowToClass, and all of them go into data, which is
		// the only place hasRecord looks.
		data.addAll(tob.get().values());
	}

	protected String getTableName() {
		return "gs_console_kicked_users_from_club";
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
		// The delete matches on userid alone, so it removes every row held for that user.
		query += "userid=" + br.userId;
		new TableObjectBridge().executeCustom(query);
	}

	protected void insertData(Object object) {
		if (object == null)
			return;
		Bridge br = (Bridge) object;

		// canLocated is true when no ban exists or the stored one has expired and was just
		// deleted, so a fresh row is added. An active ban is overwritten instead.
		if (canLocated(br.userId)) {
			super.insertData(br);
			String query = "";
			query += "INSERT INTO " + getTableName() + " ";
			query += "(userid,ban_starting,ban_continued,purpose,judgeid,loc) ";
			query += "VALUES ";
			query += "(" + br.userId + ",'" + br.starting + "','" + br.continued + "','" + quote(br.purpose) + "',"
			        + br.judgeId + "," + locToString(br.loc) + ")";
			new TableObjectBridge().executeCustom(query);
		} else updateData(br);
	}

	protected void updateData(Object object) {
		if (object == null)
			return;
		// oldBridge is the entry currently held for this user in data. The UPDATE sets only the
		// two times and purpose, so judgeid and loc stay as stored.
		Bridge newBridge = (Bridge) object, oldBridge = hasRecord(newBridge.userId);
		super.removeData(oldBridge);
		super.insertData(newBridge);
		String query = "";
		query += "UPDATE " + getTableName() + " SET ";
		query += "ban_starting='" + newBridge.starting + "',";
		query += "ban_continued='" + newBridge.continued + "',";
		query += "purpose='" + quote(newBridge.purpose) + "' WHERE ";
		query += "userid=" + newBridge.userId;
		new TableObjectBridge().executeCustom(query);
	}

	protected Bridge hasRecord(long userId) {
		for (Iterator iterator = data.iterator(); iterator.hasNext();) {
			Bridge br = (Bridge) iterator.next();
			if (br.userId == userId)
				return br;
		}
		return null;
	}

	public boolean canLocated(long userId) {
		Bridge br = hasRecord(userId);
		if (br == null)
			return true;
		// ban_continued is used as a length in milliseconds, so the end is start plus length. For
		// example, start 1,000,000 with length 3,600,000 ends at 4,600,000, and the user stays
		// barred until the clock passes that.
		boolean permission = (br.starting.getTime() + br.continued.getTime()) < System.currentTimeMillis();
		if (permission)
			removeData(br);
		return (permission);
	}

	public static boolean canLocated(Server server, long userId) {
		// Lets server code run the check through the console's shared instance.
		return server.getConsole().removePlayerFromClubDB.canLocated(userId);
	}

	public final static class Bridge implements ConsoleCommonBridge, Serializable {
		private final long userId, judgeId;
		private final long[] loc;
		private final Timestamp starting, continued;
		private final String purpose;

		public static Bridge create(long userId, Timestamp starting, Timestamp continued, String purpose, long judgeId,
		        long[] loc) {
			return new Bridge(userId, starting, continued, purpose, judgeId, loc);
		}

		public Bridge(long userId, Timestamp starting, Timestamp continued, String purpose, long judgeId, long[] loc) {
			this.continued = continued;
			this.purpose = purpose;
			this.starting = starting;
			this.userId = userId;
			this.judgeId = judgeId;
			this.loc = loc;
		}

		public Timestamp getContinued() {
			return continued;
		}

		public long getJudgeId() {
			return judgeId;
		}

		public long[] getLoc() {
			return loc;
		}

		public String getPurpose() {
			return purpose;
		}

		public Timestamp getStarting() {
			return starting;
		}

		public long getUserId() {
			return userId;
		}

		/**
		 * Club bans carry no selection, so this is always -1.
		 */
		public long getSelected() {
			return -1;
		}
	};
}
