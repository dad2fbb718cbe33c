/*
 * Keeps chat bans per user and chat kind in gs_console_kicked_users_from_chat, mirrored in the
 * inherited data collection. A record is identified by user id together with its selected flag
 * value, which keys both the DELETE and the UPDATE. insertData checks canUsingChat first: with no
 * ban in force it adds a row, otherwise it swaps the stored record through updateData.
 * canUsingChat also deletes any ban it finds expired, so a check has a cleanup side effect.
 */
package com.aldetor.client.other.consolepanel;

import com.aldetor.server.Server;
import com.aldetor.server.db.TableObjectBridge;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Iterator;

public class ConsoleRemovePlayerFromChatDB extends ConsoleDBBridge {

	public static final class Bridge implements Serializable {

		private final long userId;
		private final Timestamp starting;
		/**
		 * Holds a duration whose milliseconds are added to starting to find when the ban ends.
		 */
		private final Timestamp continued;
		private final String purpose;
		/**
		 * Bit mask made of ConsoleRemovePlayerFromChat's ROOM, TABLE and PRIVATE flags.
		 */
		private final long selected;
		private final long judgeId;

		public static Bridge create(long userId,Timestamp starting,Timestamp continued,String purpose,long selected,long judgeId) {
			return new Bridge(userId,starting,continued,purpose,selected,judgeId);
		}

		public Bridge(long userId,Timestamp starting,Timestamp continued,String purpose,long selected,long judgeId) {
			super();
			this.continued = continued;
			this.purpose = purpose;
			this.starting = starting;
			this.userId = userId;
			this.selected = selected;
			this.judgeId = judgeId;
		}

		/**
		 * True when this record's mask includes the flag, meaning the record covers that chat
		 * kind.
		 */
		public boolean canUsingRoomChat() { return (selected&ConsoleRemovePlayerFromChat.ROOM)!=0; }

		public boolean canUsingTableChat() { return (selected&ConsoleRemovePlayerFromChat.TABLE)!=0; }

		public boolean canUsingPrivateChat() { return (selected&ConsoleRemovePlayerFromChat.PRIVATE)!=0; }

	}

	@Override
	protected void gettingAllInformation() throws Exception {
		TableObjectBridge tob = new TableObjectBridge() {
			@Override
			public Object rowToClass(ResultSet pRs) throws SQLException {
				long userId = pRs.getLong("userId");
				Timestamp starting = pRs.getTimestamp("ban_starting");
				Timestamp continued = pRs.getTimestamp("ban_continued");
				String purpose = pRs.getString("purpose");
				long selected = pRs.getLong("selected");
				long judgeId = pRs.getLong("judgeid");
				return new Bridge(userId,starting,continued,purpose,selected,judgeId);
			}
		};
		tob.setTable(getTableName());
		tob.setFields("userid,ban_starting,ban_continued,purpose,selected,judgeid");
		tob.disableIndexField();
		data.addAll(tob.get().values());
	}

	@Override
	protected String getTableName() {
		return "gs_console_kicked_users_from_chat";
	}

	@Override
	protected void removeData(Object object) {
		if (object==null) return;
		super.removeData(object);
		Bridge br = (Bridge)object;
		String query = "";
		query+="DELETE FROM "+getTableName()+" WHERE ";
		// Removes only the row for this user with this exact mask; rows with other masks stay.
		query+="userid="+br.userId+" AND ";
		query+="selected="+br.selected;
		new TableObjectBridge().executeCustom(query);
	}

	@Override
	protected void insertData(Object object) {
		if (object==null) return;
		Bridge br = (Bridge)object;
		// Example: a user with a TABLE record (2) who is banned from TABLE again finds that
		// record. If it is still active, the new values overwrite it through updateData.
		if (canUsingChat(br.userId,br.selected)) {
			super.insertData(br);
			String query = "";
			query+="INSERT INTO "+getTableName()+" ";
			query+="(userid,ban_starting,ban_continued,purpose,selected,judgeid) ";
			query+="VALUES ";
			query+="("+br.userId+",'"+br.starting+"','"+br.continued+"','"+String.valueOf(br.purpose).replace("'","''")+"',"+br.selected+","+br.judgeId+")";
			new TableObjectBridge().executeCustom(query);
		}
		else updateData(br);
	}

	@Override
	protected void updateData(Object object) {
		if (object==null) return;
		Bridge newBridge = (Bridge)object;
		Bridge oldBridge = hasRecord(newBridge.userId,newBridge.selected);
		super.removeData(oldBridge);
		super.insertData(newBridge);
		String query = "";
		query+="UPDATE "+getTableName()+" SET ";
		query+="ban_starting='"+newBridge.starting+"',";
		query+="ban_continued='"+newBridge.continued+"',";
		// The judgeid column is not set here, so it keeps the value already stored with the row.
		query+="purpose='"+String.valueOf(newBridge.purpose).replace("'","''")+"' WHERE ";
		query+="userid="+newBridge.userId+" AND ";
		query+="selected="+newBridge.selected;
		new TableObjectBridge().executeCustom(query);
	}

	/**
	 * Returns the first record of the user sharing at least one flag with selected. A record with
	 * mask 2 matches a query with mask 3 through the TABLE bit, but not a query with mask 1.
	 */
	protected Bridge hasRecord(long userId,long selected) {
		Iterator iterator = data.iterator();
		while (iterator.hasNext()) {
			Bridge br = (Bridge)iterator.next();
			if (br.userId==userId) {
				if (br.canUsingRoomChat()&&(selected&ConsoleRemovePlayerFromChat.ROOM)!=0) return br;
				if (br.canUsingTableChat()&&(selected&ConsoleRemovePlayerFromChat.TABLE)!=0) return br;
				if (br.canUsingPrivateChat()&&(selected&ConsoleRemovePlayerFromChat.PRIVATE)!=0) return br;
			}
		}
		return null;
	}

	public boolean canUsingChat(long userId,long selected) {
		Bridge br = hasRecord(userId,selected);
		if (br==null) return true;
		// The ban ends at starting plus the continued duration. Once that is earlier than now, use
		// is allowed and the stale record is removed from memory and from the table.
		boolean permission = br.starting.getTime()+br.continued.getTime()<System.currentTimeMillis();
		if (permission) removeData(br);
		return permission;
	}

	/**
	 * Static entry point that reaches the instance held by the server's console.
	 */
	public static boolean canUsingChat(Server server,long userId,long selected) {
		return server.getConsole().removePlayerFromChatDB.canUsingChat(userId,selected);
	}

}
