package com.aldetor.gui.common;

import java.util.EventListener;
import java.util.EventObject;

public interface TableModelFilterListener extends EventListener {
  /**
   * Called when the filter criteria change.
   */
  public void filterChanged(EventObject e);
}
