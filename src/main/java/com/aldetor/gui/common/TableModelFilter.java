package com.aldetor.gui.common;

import javax.swing.table.TableModel;

public interface TableModelFilter {
  /**
   * Judges one row of the model. The caller decides what true means.
   */
  public boolean filter(TableModel model, int row);
}
