package com.aldetor.gui.common;

import com.Ostermiller.util.Browser;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renderer for the statistic table cells; shows the cell text as HTML.
 */
public class StatisticTableCellRenderer extends DefaultTableCellRenderer {
  /** The value given at construction. */
  protected Object currentValue;
  /** The table given at construction. */
  protected DTable currentTable;

  /**
   * Constructs renderer.
   */
  public StatisticTableCellRenderer() {
    setOpaque(false);
  }

  /**
   * Constructs renderer with the specified value and table.
   *
   * @param value Object value.
   * @param dTable the table.
   */
  public StatisticTableCellRenderer(Object value, DTable dTable) {
    this();

    currentValue = value;
    currentTable = dTable;
  }

  /**
   * Sets the value to the table cell.
   *
   * @param value Object.
   */
  public void setValue(Object value) {
    super.setValue(value);
  }

  /**
   * Sets the table cell component.
   *
   * @param table JTable.
   * @param value Object
   * @param isSelected boolean true if the table cell
   * is selected; false - otherwise.
   * @param hasFocus boolean true if the table cell has focus;
   * false - otherwise.
   * @param row int.
   * @param column int.
   *
   * @return Component.
   */
  public Component getTableCellRendererComponent(JTable table, Object value,
                                                 boolean isSelected,
                                                 boolean hasFocus, int row,
                                                 int column) {
    super.getTableCellRendererComponent(table, value, isSelected,
                                        hasFocus, row, column);
    if (column == 0) {
      // Only the first column gets this border, and it is set on the shared renderer, so it stays
      // on the cells of later columns that are painted after it.
      setBorder(new PainterBorder(null, null, null, Color.WHITE));
    }

    // A Component value is returned as the component itself.
    if (value instanceof Component) {
      return (Component) value;
    }

    // A new pane is built on each call, so the HTML is parsed again for every painted cell.
    JTextPane tp = new JTextPane();
    tp.setContentType("text/html; charset=utf-8");
    // Values that are neither Components nor Strings fail this cast; a null value gives an empty
    // pane.
    tp.setText((String) value);
    tp.setOpaque(false);
    tp.setForeground(Color.WHITE);
    tp.setSelectedTextColor(Color.WHITE);
    tp.setSelectionColor(Color.WHITE);
    if (column == 0) {
      tp.setBorder(new PainterBorder(null, null, null, Color.WHITE));
    }


    // Clicking a link in a rendered cell passes the link description to the system browser.
    tp.addHyperlinkListener(new HyperlinkListener() {

      public void hyperlinkUpdate(HyperlinkEvent e) {
        try { Browser.displayURL(e.getDescription()); } catch (java.io.IOException ex) { ex.printStackTrace(); }
      }
    });

    return tp;
  }



}
