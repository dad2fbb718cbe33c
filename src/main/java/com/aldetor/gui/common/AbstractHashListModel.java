/*
 * Backs a Swing list with a Hashtable keyed through a Vector of keys, so row n maps to dataKeys[n]
 * and then to its value; changed keys are collected in changedData.
 */
package com.aldetor.gui.common;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractListModel;

abstract class AbstractHashListModel extends AbstractListModel {

    private final Hashtable data = new Hashtable();
    private final Vector dataKeys = new Vector();
    private final Vector changedData = new Vector();

    public final int getSize() {
        if (data != null) {
            return data.size();
        } else {
            return 0;
        }
    }

    final Object getClassAt(int row) {
        return data.get(dataKeys.elementAt(row));
    }

    /**
     * Keys must print as decimal long values, and only non-negative ones are recorded as changed.
     */
    protected final void fireContentsChanged(Object source, int index0, int index1) {
        if (Long.parseLong(String.valueOf(dataKeys.get(index0))) >= 0)
            changedData.add(dataKeys.get(index0));
        super.fireContentsChanged(source, index0, index1);
    }
}
