package com.aldetor.gui.common;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A layout manager that places components in a grid with the given number of
 * columns. Every column has the same width that is calculated using the
 * preferred size of all components.
 * The width of a column can then be greater than the preferred
 * width of each component, when the container is wider.
 */
public final class ProportionalGridLayout implements LayoutManager
{
  /** Columns count. */
  private int cols = 2;
  /**
   * Constructs with the specified columns.
   * The rows for each componet are calculated automatically.
   * 
   * @param colCount the cols
   */
  public ProportionalGridLayout(int colCount)
  {
    // A value of 0 makes the row and column arithmetic divide by zero.
    cols = colCount;
  }

  /**
   * Demo window with 10 panels in 3 columns, mixing label lengths so the shared column width is
   * visible.
   */
  public static void main(String[] args)
  {
    JFrame frame = new JFrame();
    frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    Container tableLevel = frame.getContentPane();
    tableLevel.setLayout(new ProportionalGridLayout(3));
    Color[] col = {Color.RED, Color.WHITE, Color.YELLOW, Color.GREEN};
    String[] arr = {"1", "11111", "1111111111111111"};
    for(int i = 0; i < 10; i++)
    {
      JPanel pan = new JPanel();
      pan.add(new JLabel(arr[i%arr.length]));
      pan.setBackground(col[i%col.length]);
      tableLevel.add(pan);
    }
    frame.setSize(200, 200);
    frame.setVisible(true);
  }

  /**
   * Do nothing.
   *
   * @param component component
   */
  public final void removeLayoutComponent(Component component)
  {
  }

  /**
   * Layouts the container.
   *
   * @param container container
   */
  public final void layoutContainer(final Container container)
  {
    // the maximum row height;
    int maxRow = -1;
    // the column width
    int maxWidth = -1;
    // Both the height and the width are the maxima over all components, so every cell has the same
    // size whatever its own preferred size is.
    Component[] comp = container.getComponents();
    Dimension cont = container.getSize();
    for(int i = 0; i < comp.length; ++i)
    {
      Component component = comp[i];
      Dimension dim = component.getPreferredSize();
      if(dim.height > maxRow) maxRow = dim.height;
      if(dim.width > maxWidth) maxWidth = dim.width;
    }
    // make all columns with the same width
    if(maxWidth * cols < cont.getWidth())
    { // the column width is specified by the container
      // Integer division spreads the spare width evenly, e.g. a 200 pixel container with 3 columns
      // gives 66 pixel columns and the last 2 pixels stay empty.
      maxWidth = (int)(cont.getWidth()/cols);
    }
    // resize the columns
    for(int i = 0; i < comp.length; i++)
    {
      Component component = comp[i];
      component.setSize(maxWidth,  maxRow);
      // Components fill row by row: index i goes to column i%cols and row i/cols, so with 3
      // columns the fifth component (i=4) lands in column 1 of row 1.
      component.setLocation(maxWidth*(i%cols), maxRow*(i/cols));
    }
  }

  /**
   * Do nothing.
   *
   * @param s string
   * @param component component
   */
  public final void addLayoutComponent(String s, Component component)
  {
  }

  /**
   * Return the preferred size as the minimum size.
   *
   * @param container container
   */
  public final Dimension minimumLayoutSize(final Container container)
  {
    // The grid cannot shrink below its preferred size.
    return preferredLayoutSize(container);
  }

  /**
   * Returns the accumulated preferred size.
   * Where the width of each column is the maximum width of
   * all components. The row height is calculated for each
   * component witout columns separation.
   *
   * @param container container
   */
  public final Dimension preferredLayoutSize(final Container container)
  {
    return new Dimension(getPreferredWidth(container),
        getPreferredHeight(container));
  }

  /**
   * The tallest preferred height times the number of rows; with no components this returns 0.
   */
  private int getPreferredHeight(final Container container)
  {
    // the maximum row height;
    int maxRow = -1;
    Component[] comp = container.getComponents();
    for(int i = 0; i < comp.length; ++i)
    {
      Component component = comp[i];
      Dimension dim = component.getPreferredSize();
      if(dim.height > maxRow) maxRow = dim.height;
    }
    // a partly filled last row counts as a full row
    return maxRow*((comp.length + cols - 1)/cols);
  }

  /**
   * The widest preferred width times the number of columns, like layoutContainer, which gives every
   * column the single widest width.
   */
  private int getPreferredWidth(final Container container)
  {
    int widthOffset = 0;
    Component[] comp = container.getComponents();
    for(int j = 0; j < cols; j++)
    {
      int maxWidth = -1;
      // Walks one column by stepping cols indexes at a time; a column with no component leaves its
      // maximum at -1, e.g. 2 components in 3 columns.
      for(int i = j; i < comp.length; i += cols)
      {
        Component component = comp[i];
        Dimension dim = component.getPreferredSize();
        if(dim.width > maxWidth) maxWidth = dim.width;
      }
      widthOffset = Math.max(widthOffset, maxWidth);
    }
    return widthOffset * cols;
  }
}
