/*
 * Looks up nicks that match a prefix for the connected user and returns them tagged with the
 * request's queue message id.
 */
package com.aldetor.client.messages;

import com.aldetor.client.messages.queue.SynchronousMessage;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.Server;
import com.aldetor.server.db.UserData_ListDB;
import com.aldetor.server.messages.NicksMessage;

import java.util.Vector;

// Запрос списка ников по префиксу.

public class RequestNicksMessage extends SynchronousMessage.Adapter
{
	private final String prefix;
	/**
	 * Logins passed to the database lookup together with the prefix and the requesting user's id
	 * and nick.
	 */
	private final Vector badLogins;

	public RequestNicksMessage(String pPrefix, Vector pBadLogins)
	{
		prefix = pPrefix;
		badLogins = pBadLogins;
	}

	public String toString()
	{
		return "RequestNicksMessage{Prefix='"+prefix+"', QueueMessageID="+QueueMessageID+'}';
	}

	/**
	 * The reply carries the QueueMessageID inherited from SynchronousMessage.Adapter, so it is
	 * linked to this request.
	 */
	public void process(Server server, ConnectionWithClient connection) throws Exception
	{
		UserData_ListDB PL_DB = new UserData_ListDB(prefix, badLogins, connection.user.getId(), connection.user.getNick());
		connection.user.send(new NicksMessage(PL_DB.get(), QueueMessageID));
	}
}
