/*
 * An immutable, serializable value holding one group membership change: a group id, a user id and
 * a delete flag, all fixed at construction.
 */
package com.aldetor.client.table;

import java.io.Serializable;

public class GroupModificationElement implements Serializable {

	private final int groupId;
	private final int userId;
	private final boolean delete;

	public GroupModificationElement(final int groupId, final int userId, final boolean delete) {
		this.delete = delete;
		this.groupId = groupId;
		this.userId = userId;
	}

	public boolean isDelete() {
		return delete;
	}

	public int getGroupId() {
		return groupId;
	}

	public int getUserId() {
		return userId;
	}
}
