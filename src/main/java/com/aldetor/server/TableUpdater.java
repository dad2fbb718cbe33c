/*
 * Serializable callback that updates a given client Table and may be interrupted.
 */
package com.aldetor.server;

import com.aldetor.client.table.Table;

import java.io.Serializable;

public interface TableUpdater extends Serializable {
    public void update(Table table) throws InterruptedException;
}
