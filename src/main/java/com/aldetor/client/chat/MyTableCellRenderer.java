/*
 * Cell renderer for the find table that can swap a cell's content for a combined icon. A map from
 * row index to a Vector of items controls this; only column 2 cells holding a UserWithIcon whose
 * row maps to two or more items are changed. The others fall back to the parent rendering.
 */
package com.aldetor.client.chat;

import com.aldetor.client.other.UserWithIcon;

import java.awt.Color;
import java.awt.Component;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JTable;

final class MyTableCellRenderer extends UsersTableCellRenderer {

  /**
   * Public and keyed by Long row index, so callers fill it in line with the table's current rows.
   */
  public final Map data                                       = new HashMap();

  public MyTableCellRenderer () { super(); }

  public Component getTableCellRendererComponent (JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    Component cell = super.getTableCellRendererComponent (table, value, isSelected, hasFocus, row, column);
    if (((value instanceof UserWithIcon) && (column == 2) && (data.containsKey(new Long((long)row)))) == false) { return cell; }
    final Vector v = (Vector)data.get(new Long((long)row));
    if ((v == null) || (v.size() == 0) || (v.size() == 1)) { return cell; }
    // The icon colour follows the selection state, so selected rows use the other foreground
    // colour.
    final Color color = isSelected ? CommonMenu.OTHER_FOREGROUND_COLOR : CommonMenu.DEFAULT_FOREGROUND_COLOR;
    // The combined icon is built from every item in the row's vector and wrapped with an empty
    // login, then rendered again through the parent.
    final Object finalObject = new UserWithIcon (CommonMenu.getDifficultIconForTable (v, color), "");
    cell = super.getTableCellRendererComponent (table, finalObject, isSelected, hasFocus, row, column);
    return cell;
  }
}
