/*
 * Pushes a TableInfo into the info window of the client's table for gameId; if the client has no
 * table open for that game, the update is dropped.
 */
package com.aldetor.client.messages;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.Table;
import com.aldetor.server.messages.TableInfo;

public class UpdateTableInfoMessage implements ClientMessage
	{
	private final TableInfo info;
	private final long gameId;

	public UpdateTableInfoMessage(long gameId, TableInfo info)
		{
		this.gameId = gameId;
		this.info = info;
		}
    public void process(RemoteUser remoteUser) throws Exception
        {
        final Table table = remoteUser.getTable(gameId);
		if(table != null)
			table.infoWindow.update(info);
        }
	}
