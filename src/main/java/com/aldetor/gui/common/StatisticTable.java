/*
 * A fixed-width, single-selection JTable built over a model of empty rows. Constructors take
 * column widths from the caller or from the columns' current preferred widths, then blank every
 * cell; changeTableModel wraps the current model in a read-only view with a chosen row count and
 * pins each column to its width from lengths.
 */
package com.aldetor.gui.common;

import java.awt.Color;
import java.awt.Point;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class StatisticTable extends JTable {
  private final Object[] names;
  private Object[] content;
  public int[] lengths= null;
  private final int limit;
  private final int paneWidth;
  private final String tableName;
  private boolean isNewSize = false;
  public static final int SCROLL_PANE_WIDTH = 17;

  public StatisticTable(String tableName, int rowCount, Object[][] content, Object[] names, int paneWidth, int limit, Point point) {
    super(new Object[rowCount][names.length], names);
    setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    this.tableName = tableName;
    this.names = names;
    this.content = content;
    // No widths are passed to this constructor, so the current column widths are kept as lengths.
    this.lengths = new int[names.length];
    for (int i = 0; i < names.length; i++) this.lengths[i] = getColumnModel().getColumn(i).getPreferredWidth();
    this.limit = limit;
    this.paneWidth = paneWidth;

    setOpaque(false);
    setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    setGridColor(new Color(245,245,220));
    setSelectionBackground(new Color(206, 199, 156));
    getTableHeader().setOpaque(false);
    getTableHeader().setReorderingAllowed(false);

    clearAllData();
  }

  /**
   * Unlike the first constructor, takes the column widths from the caller and fixes rows at 21
   * pixels; lengths needs at least one entry per name.
   */
  public StatisticTable(String tableName, int rowCount, Object[] names, int[] lengths, int paneWidth, int limit, Point point) {
    super(new Object[rowCount][names.length], names);
    setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    this.tableName = tableName;
    this.names = names;
    this.lengths = lengths;
    this.limit = limit;
    this.paneWidth = paneWidth;

    setOpaque(false);
    setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    setGridColor(new Color(245,245,220));
    setSelectionBackground(new Color(206, 199, 156));
    setRowHeight(21);
    getTableHeader().setOpaque(false);
    getTableHeader().setReorderingAllowed(false);

    clearAllData();
  }

  /**
   * Builds as above, then shows newRowCount rows of the underlying model through changeTableModel.
   */
  public StatisticTable(String tableName, int rowCount, String[] names, int[] lengths, int paneWidth, int limit, Point location, int newRowCount) {
    this(tableName, rowCount, names, lengths, paneWidth, limit, location);
    changeTableModel(newRowCount);
  }


  public final String getTableName() {
    return tableName;
  }

  public final boolean getNewSizeFlag() {
    return isNewSize;
  }

  public final void clearAllData() {
    // JTable.setValueAt does not check isCellEditable, so this still writes through after
    // changeTableModel has wrapped the model.
    for (int i = 0; i < getRowCount(); i++) for (int j = 0; j < getColumnCount(); j++) this.setValueAt("", i, j) ;
  }

  public final int getTableY(int rowCount, int rowHeight) {
    // One row height more than rowCount rows, plus 3 pixels: 5 rows of 21 give 6 * 21 + 3 = 129.
    return (rowCount + 1) * rowHeight + 3 ;
  }

  public final void setupOrderTableData(String n, String contract, String igral, String ataka) {
    // Wraps the current model again with its present row count, so each call adds one more
    // delegating layer.
    changeTableModel(getRowCount());
  }

  public final void changeTableModel(int rowCount) {
    final TableModel model = this.getModel();
    // Every read goes to the wrapped model, so rowCount must not exceed that model's row count.
    setModel(new AbstractTableModel() {

      public Object getValueAt(int row, int column) {

        return model.getValueAt(row, column);
      }

      public int getColumnCount() {
        return model.getColumnCount();
      }

      public int getRowCount() {
        return rowCount;
      }

      public String getColumnName(int column) {
        return model.getColumnName(column);
      }

      public boolean isCellEditable(int row, int column) {
        return false;
      }

      public void setValueAt(Object value, int row, int col) {
        model.setValueAt(value, row, col);
      }


    });

    // setModel rebuilds the columns from the new model and drops earlier widths, so they are set
    // again; equal minimum, maximum and preferred widths keep each column from being resized.
    for (int i = 0; i < names.length; i++) {
      getColumnModel().getColumn(i).setPreferredWidth(this.lengths[i]);
      getColumnModel().getColumn(i).setMaxWidth(this.lengths[i]);
      getColumnModel().getColumn(i).setMinWidth(this.lengths[i]);
    }
  }

}
