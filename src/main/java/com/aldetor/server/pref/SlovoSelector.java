/*
 * Declares a serializable callback that shows or hides something on a table for an id; EMPTY
 * ignores every call.
 */
package com.aldetor.server.pref;

import com.aldetor.client.table.Table;

import java.io.Serializable;

public interface SlovoSelector extends Serializable {
    public static final SlovoSelector EMPTY = new SlovoSelector() {
        public void show(Table table, boolean show, long current) {
        }
    };
    public void show(Table table, boolean show, long current);
}
