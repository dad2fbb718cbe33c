/*
 * Observer for the hyper variant. It behaves like ShortGammonSupervisor but builds a
 * HyperGammonSupervisorsVisual, flagged by whether the user created the table.
 */
package com.aldetor.client.table.gammon;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.Table;

public class HyperGammonSupervisor extends ShortGammonSupervisor
{

	public HyperGammonSupervisor(RemoteUser remote, long gameId, int total)
			throws Exception
	{
		super(remote, gameId, total);
	}
	public GammonVisual orientTable(long userId,Table boardTable)
	{
		return new HyperGammonSupervisorsVisual((GammonTable)boardTable,userId==boardTable.creator);
	}

}
