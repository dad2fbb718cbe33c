/*
 * Belot supervisor view that adds nothing to PrefSupervisor and passes each constructor argument
 * straight through.
 */
package com.aldetor.client.table;

import com.aldetor.client.other.RemoteUser;

public class BelotSupervisor extends PrefSupervisor
	{

	public BelotSupervisor(long su, RemoteUser remote, long gameId,
			int total, boolean isClosed) throws Exception
		{
		super(su, remote, gameId, total, isClosed);

		}

	}
