/*
 * Tells a client that a table was created by passing its TableData to RemoteUser.addNewTable;
 * toString shows only the table id.
 */
package com.aldetor.server.messages;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.other.TableData;

public class NewTableCreatedMessage implements ClientMessage {

	private TableData data;

	public NewTableCreatedMessage(TableData pData) {
		data = pData;
	}

	public void process(RemoteUser user) throws Exception {
		user.addNewTable(data);
	}

	public String toString() {
		return "NewTableCreatedMessage{"+
				"data.getTableId()=" + data.getTableId() +
				'}';
	}

}
