/*
 * Serializable callback whose updateGame applies party state to a Table.
 */
package com.aldetor.server.pref;

import com.aldetor.client.table.Table;

import java.io.Serializable;

public interface PartySnapshot extends Serializable {
	public void updateGame (Table game) throws InterruptedException;
}
