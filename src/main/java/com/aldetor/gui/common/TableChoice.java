package com.aldetor.gui.common;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;

/**
 * A choice dialog that lists the map in a table and returns the selected row index.
 */
public abstract class TableChoice extends AskChoice implements AskChoice.ValueReturner {
  protected final Map data;
  protected final String msg;
  protected DTable table;

  public TableChoice(JDialog owner, Map data, Component comp, ModalWindowHolder holder) {
    this(owner, data, null, comp, holder);
  }

  /**
   * The public constructor passes a null message, so no label or spacers are added.
   */
  private TableChoice(JDialog owner, Map pData, String InfoMessage, Component comp,
                      ModalWindowHolder holder) {
    super(owner, comp, holder);

    this.data = pData;
    msg = InfoMessage;

    // Runs after data and msg are set, because the setup methods read them.
    doConstruct();
  }

  /**
   * Null means the dialog has no button box.
   */
  public Box setupButtons() {
    return null;
  }

  public final boolean processButtonSelect(Object buttonID) {
    return false;
  }

  public Box setupSelector() {
    Box p = new Box(BoxLayout.PAGE_AXIS);
    if (msg != null) {
      GS_LookAndFeel.VSpacer(p, 10);
      p.add(new FormLabel(msg));
      GS_LookAndFeel.VSpacer(p, 6);
    }

    table = new DTable();
    table.setWatchChanges(false);
    table.setData(data);
    table.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));

    p.add(table);
    return p;
  }

  public final ValueReturner setupSelectorValue() {
    return this;
  }

  public final Object returnValue() {
    // The selected row is boxed as an Integer for the AskChoice value.
    return new Integer(table.getSelectedRow());
  }
}
