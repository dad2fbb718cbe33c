/*
 * Read-only table model for the find window that also keeps a map of FullPlayerLocation objects
 * alongside its rows.
 */
package com.aldetor.client.chat;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

final class MyDefaultTableModel extends DefaultTableModel {

  /**
   * Keyed by the Long user id, so adding a second location for the same id replaces the first.
   */
  private final Map locations                                     = new HashMap();

  public MyDefaultTableModel () { super(); }

  public final boolean isCellEditable (int i, int j) { return false; }
  /**
   * Inserts the row vector directly into dataVector and announces a single-row insert.
   */
  public final void insertRow (int index, Vector vector) { dataVector.insertElementAt(vector, index); fireTableRowsInserted(index, index); }
  public final void addNewLocation (FullPlayerLocation location) { locations.put(new Long(location.getUserId()), location); }
  public final FullPlayerLocation getFullPlayerLocation (String userName) {
    // Linear scan by user name, returning the first match; with duplicate names, which one wins
    // follows HashMap order.
    for (Iterator iterator = locations.values().iterator(); iterator.hasNext(); ) {
      final FullPlayerLocation location = (FullPlayerLocation)iterator.next();
      if (location.getUserName().equals(userName)) { return location; }
    }
    return null;
  }
  public final void clearAllLocations () { locations.clear(); }
}
