/*
 * Supervisor for Bura tables that adds nothing to CardSupervisor. Its constructor forwards all
 * five arguments unchanged.
 */
package com.aldetor.client.table.bura;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.CardSupervisor;

public class BuraSupervisor extends CardSupervisor {
	public BuraSupervisor(long su, RemoteUser remote, long gameId, int total, boolean isClosed) throws Exception {
		super(su, remote, gameId, total, isClosed);
	}
}
