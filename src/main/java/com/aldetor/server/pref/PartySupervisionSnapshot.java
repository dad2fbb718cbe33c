/*
 * Serializable callback whose updateGame applies party supervision state to a Table.
 */
package com.aldetor.server.pref;

import com.aldetor.client.table.Table;

import java.io.Serializable;

public interface PartySupervisionSnapshot extends Serializable {
	public void updateGame (Table game) throws InterruptedException;
}
