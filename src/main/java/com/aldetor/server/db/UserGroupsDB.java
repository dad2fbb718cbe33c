/*
 * Reads the groups a user belongs to from gs_players_grps and fills each group with the user ids
 * of its members from gs_players_grps_members. The nested members class also writes and deletes
 * membership rows for one fixed group.
 */
package com.aldetor.server.db;

import com.aldetor.server.Group;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class UserGroupsDB extends TableObjectBridge{

	public UserGroupsDB(long pUserId) {
		super();
		setTable("gs_players_grps");
		setIndexField("GroupID");
		setWhere("UserID",String.valueOf(pUserId));
	}

	/**
	 * Runs one extra members query for each group found, so a user in three groups costs four
	 * queries.
	 */
	public Map get(){
		Map groups=super.get();
		Iterator iterator=groups.values().iterator();
		while (iterator.hasNext()) {
			Group group = (Group) iterator.next();
			UsersGroupsMembers usersGroupsMembers=new UsersGroupsMembers(group.id);
			// Each group's user map comes from UsersGroupsMembers.get, whose rows become Long user
			// ids.
			group.setUsers(usersGroupsMembers.get());
		}
		return groups;
	}

	public Object rowToClass(ResultSet pRs)throws SQLException {
		return new Group(pRs.getLong("GroupID"),pRs.getString("GroupName"));
	}

	static class UsersGroupsMembers extends TableObjectBridge{

		/**
		 * Kept because ClassToRow must write the group id alongside each inserted user id.
		 */
		private final long m_groupId;

		public UsersGroupsMembers(long pGroupId) {
			super();
			setTable("gs_players_grps_members");
			setIndexField("UserID");
			setFields("UserID");
			setWhere("GroupID", String.valueOf(pGroupId));
			m_groupId=pGroupId;
		}

		public Object rowToClass(ResultSet pRs)throws SQLException {
			return new Long(pRs.getLong("UserID"));
		}

		/**
		 * Turns a Long user id into the column map for an insert into this group; a non-Long
		 * argument fails the cast.
		 */
		Map ClassToRow (Object pClass){
			Map res = new HashMap(1);
			res.put("UserID", ((Long)pClass));
			res.put("GroupID", new Long(m_groupId));
			return res;
		}

	}
}
