package com.aldetor.client.table.xo;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.Table;
import com.aldetor.server.messages.UserAddMessage;

public class XoUserAddMessage extends UserAddMessage {
	
	public XoUserAddMessage(long g, long n, long playedBy) {
		super(g, n, playedBy);
	}

	// the table stays blocked unless the added user is the local one
	public void process(RemoteUser user) throws Exception {
		super.process(user);
		Table table = user.getTable(gameId);
		((XoTable) table).setBlocking(user.getId() != userId);
	}
}
