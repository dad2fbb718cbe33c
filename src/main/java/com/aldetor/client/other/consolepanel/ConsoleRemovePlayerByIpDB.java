/*
 * Keeps IP bans in the gs_console_kicked_users_by_ip table and mirrors them in the inherited
 * in-memory data collection. gettingAllInformation loads every row into that collection.
 * insertData, updateData and removeData first change the collection through the superclass and
 * then run the matching SQL. canEnterClub checks an address against the collection and purges a
 * record whose ban has run out. The static overload reaches the instance held by the server's
 * console.
 */
package com.aldetor.client.other.consolepanel;

import com.aldetor.server.Server;
import com.aldetor.server.db.TableObjectBridge;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Iterator;

public class ConsoleRemovePlayerByIpDB extends ConsoleDBBridge {

	/**
	 * Immutable row of the ban table; the outer class reads its private fields directly.
	 */
	public static final class Bridge implements Serializable {

		private final String ip;
		private final Timestamp starting;
		/**
		 * Used as a duration, not a point in time: its millisecond value is added to starting to
		 * get the ban's end.
		 */
		private final Timestamp continued;
		private final long judgeid;

		public static Bridge create(String ip,Timestamp starting,Timestamp continued,long judgeid) {
			return new Bridge(ip,starting,continued,judgeid);
		}

		public Bridge(String ip,Timestamp starting,Timestamp continued,long judgeid) {
			super();
			this.ip = ip;
			this.continued = continued;
			this.starting = starting;
			this.judgeid = judgeid;
		}

	}

	@Override
	protected void gettingAllInformation() throws Exception {
		TableObjectBridge tob = new TableObjectBridge() {
			@Override
			public Object rowToClass(ResultSet pRs) throws SQLException {
				String ip = pRs.getString("ip");
				Timestamp starting = pRs.getTimestamp("ban_starting");
				Timestamp continued = pRs.getTimestamp("ban_continued");
				long judgeid = pRs.getLong("judgeid");
				return new Bridge(ip,starting,continued,judgeid);
			}
		};
		tob.setTable(getTableName());
		tob.setFields("ip,ban_starting,ban_continued,judgeid");
		tob.disableIndexField();
		data.addAll(tob.get().values());
	}

	@Override
	protected String getTableName() {
		return "gs_console_kicked_users_by_ip";
	}

	@Override
	protected void removeData(Object object) {
		if (object==null) return;
		super.removeData(object);
		Bridge br = (Bridge)object;
		String query = "";
		query+="DELETE FROM "+getTableName()+" WHERE ";
		// Single quotes are doubled so an address containing one still forms a single SQL string
		// literal.
		query+="ip='"+String.valueOf(br.ip).replace("'","''")+"'";
		new TableObjectBridge().executeCustom(query);
	}

	@Override
	protected void insertData(Object object) {
		if (object==null) return;
		Bridge br = (Bridge)object;
		// A new or expired ban becomes a new row (canEnterClub has already purged an expired
		// record); a ban still in force is replaced through updateData, so one address keeps one
		// record.
		if (canEnterClub(br.ip)) {
			super.insertData(br);
			String query = "";
			query+="INSERT INTO "+getTableName()+" ";
			query+="(ip,ban_starting,ban_continued,judgeid) ";
			query+="VALUES ";
			query+="('"+String.valueOf(br.ip).replace("'","''")+"','"+br.starting+"','"+br.continued+"',"+br.judgeid+")";
			new TableObjectBridge().executeCustom(query);
		}
		else updateData(br);
	}

	@Override
	protected void updateData(Object object) {
		if (object==null) return;
		Bridge newBridge = (Bridge)object;
		// The in-memory entry for the same address is swapped, and the SQL row is rewritten in
		// place by matching ip.
		Bridge oldBridge = hasRecord(newBridge.ip);
		super.removeData(oldBridge);
		super.insertData(newBridge);
		String query = "";
		query+="UPDATE "+getTableName()+" SET ";
		query+="ip='"+String.valueOf(newBridge.ip).replace("'","''")+"',";
		query+="ban_starting='"+newBridge.starting+"',";
		query+="ban_continued='"+newBridge.continued+"',";
		query+="judgeid="+newBridge.judgeid;
		query+=" WHERE ip='"+String.valueOf(newBridge.ip).replace("'","''")+"'";
		new TableObjectBridge().executeCustom(query);
	}

	protected Bridge hasRecord(String ip) {
		Iterator iterator = data.iterator();
		while (iterator.hasNext()) {
			Bridge br = (Bridge)iterator.next();
			if (br.ip.equals(ip)) return br;
		}
		return null;
	}

	public boolean canEnterClub(String ip) {
		Bridge br = hasRecord(ip);
		if (br==null) return true;
		// Example: starting at 10:00 with continued worth 2 hours ends at 12:00. At 12:01 the sum
		// is below the current time, so entry is allowed and the record is removed.
		boolean permission = br.starting.getTime()+br.continued.getTime()<System.currentTimeMillis();
		if (permission) removeData(br);
		return permission;
	}

	public static boolean canEnterClub(Server server,String ip) {
		return server.getConsole().removePlayerByIpDB.canEnterClub(ip);
	}

}
