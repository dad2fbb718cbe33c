/*
 * A Durak table supervisor that adds nothing to CardSupervisor and only forwards its constructor
 * arguments.
 */
package com.aldetor.client.table.durak;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.CardSupervisor;

public class DurakSupervisor extends CardSupervisor {


	public DurakSupervisor(long su, RemoteUser remote, long gameId, int total, boolean isClosed) throws Exception {
		super(su, remote, gameId, total, isClosed);
	}


}
