/*
 * Contract for a row filter over an AbstractHashTableModel that notifies registered
 * TableModelFilterListener objects.
 */
package com.aldetor.gui.common;

public interface HashTableModelFilter{
    public boolean filter(AbstractHashTableModel model, int row);
    public void addTableModelFilterListener(TableModelFilterListener listener);
    public void removeTableModelFilterListener(TableModelFilterListener listener);
}
