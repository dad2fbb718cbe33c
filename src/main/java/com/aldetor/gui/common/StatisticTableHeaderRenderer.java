package com.aldetor.gui.common;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class StatisticTableHeaderRenderer extends DefaultTableCellRenderer {
  /** The table given at construction. */
  protected DTable table;
  /** The value given at construction. */
  protected Object object;

  /**
   * Constructs renderer for the table header.
   */
  public StatisticTableHeaderRenderer() {
    setOpaque(false);
  }

  /**
   * Constructs renderer for the table header.
   *
   * @param value Object
   * @param dTable the table.
   */
  public StatisticTableHeaderRenderer(Object value, DTable dTable) {
    // Unlike the cell renderer, this does not call the no-argument constructor, so opacity is set
    // here as well.
    setOpaque(false);

    object = value;
    table = dTable;
  }

  /**
   * Sets the value to the visual container.
   *
   * @param value Object.
   */
  public void setValue(Object value) {
    // Components are added to the label and not removed until a non-Component value arrives, which
    // calls removeAll first.
    if (value instanceof Component) {
      Component c = (Component) value;
      add(c);
    } else {
      removeAll();
      if (value instanceof ImageIcon) {
        ImageIcon c = null;
        c = (ImageIcon) value;
        setText("");
        setIcon(c);
        setHorizontalAlignment(SwingConstants.LEFT);
        repaint();
      } else {
        // Text values clear any icon left by an earlier icon cell, because the renderer is shared
        // by all header cells.
        setIcon(null);
        super.setValue(value);
        setFont(new Font("georgia", Font.PLAIN, 11));
        // Values that are not String, ImageIcon or Component fail this cast.
        setText((String) value);
      }
    }

  }

  /**
   * Sets the border of the header cell.
   *
   * @param table JTable.
   * @param value Object.
   * @param isSelected boolean: true - if the header cell is selected.
   * false - otherwise.
   * @param hasFocus boolean: true - if the header cell has focus.
   * false - otherwise.
   * @param row int.
   * @param column int.
   *
   * @return Component
   */
  public Component getTableCellRendererComponent(JTable table,
                                                 Object value,
                                                 boolean isSelected,
                                                 boolean hasFocus,
                                                 int row, int column) {
    super.getTableCellRendererComponent(table, value, isSelected,
                                        hasFocus, row, column);

    // Only the first header cell gets the fourth side drawn; the others leave it off, so
    // neighboring borders do not draw a double line.
    if (column == 0) {
      setBorder(new PainterBorder(Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE));
    } else {
      setBorder(new PainterBorder(Color.WHITE, Color.WHITE, Color.WHITE, null));
    }

    return this;
  }

  /**
   * Returns a centered label.
   *
   * @param text String: label text.
   *
   * @return JLabel.
   */
  public JLabel getLabel(String text) {
    // Spaces pad the text on both sides.
    return new JLabel(" " + text + " ", SwingConstants.CENTER);
  }

}
