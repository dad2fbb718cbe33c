/*
 * Arranges a container's children in a grid with a fixed number of columns, filled row by row, so
 * child i goes to row i / cols and column i % cols. Every row gets the height of the tallest
 * child, and each column gets the width of its widest child. The last column stretches to the
 * container's right edge. The preferred-size methods repeat the same measurements without moving
 * anything, and main shows ten colored panels in three columns.
 */
package com.aldetor.gui.common;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public final class NormalGridLayout
    implements LayoutManager
{
    /**
     * Number of columns; getPreferredHeight divides by it, so it must be positive.
     */
    private int cols = 2;

    public NormalGridLayout(int columns) {
        cols = columns;
    }

    /**
     * Demo of ten panels cycling through three labels and four colors in three columns, so the
     * last row holds a single panel.
     */
    public static void main(String args[])
    {
        JFrame frame = new JFrame();
        frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        Container tableLevel;
        (tableLevel = frame.getContentPane()).setLayout(new NormalGridLayout(3));
        Color col[] = {
            Color.RED, Color.WHITE, Color.YELLOW, Color.GREEN
        };
        String arr[] = {
            "1", "11111", "1111111111111111"
        };
        for(int i = 0; i < 10; i++)
        {
            JPanel pan = new JPanel();
            pan.add(new JLabel(arr[i % arr.length]));
            pan.setBackground(col[i % col.length]);
            tableLevel.add(pan);
        }

        frame.setSize(200, 200);
        frame.setVisible(true);
    }

    /**
     * Nothing to forget, because every layout pass reads the children fresh from the container.
     */
    public final void removeLayoutComponent(Component component)
    {
    }

    public final void layoutContainer(Container container)
    {
        // Uniform row height: the tallest preferred height among all children.
        int maxRow = -1;
        Component comp[] = container.getComponents();
        for(int i = 0; i < comp.length; i++)
        {
            Component component = comp[i];
            Dimension dim = component.getPreferredSize();
            if(dim.height > maxRow)
                maxRow = dim.height;
        }

        int widthOffset = 0;
        for(int j = 0; j < cols; j++)
        {
            int maxWidth = -1;
            // Stepping by cols from j visits exactly the children of column j; with 10 children
            // and 3 columns, column 0 holds 0, 3, 6 and 9.
            for(int i = j; i < comp.length; i += cols)
            {
                Component component = comp[i];
                Dimension dim = component.getPreferredSize();
                if(dim.width > maxWidth)
                    maxWidth = dim.width;
            }

            // the last column stretches to fill the remaining container width
            if(j + 1 == cols && widthOffset + maxWidth < container.getWidth())
                maxWidth = container.getWidth() - widthOffset;
            // Each child of the column gets the column width and the shared row height; y is the
            // row index times the row height, so child 7 with 3 columns and 20-pixel rows lands at
            // y 40.
            for(int i = j; i < comp.length; i += cols)
            {
                Component component = comp[i];
                component.setSize(maxWidth, maxRow);
                component.setLocation(widthOffset, (i / cols) * maxRow);
            }

            // widthOffset is the x of the next column; with container width 200 and the first two
            // columns using 120, a last column of width 50 was stretched to 80.
            widthOffset += maxWidth;
        }

    }

    /**
     * Nothing to record, since positions come only from child order.
     */
    public final void addLayoutComponent(String s, Component component)
    {
    }

    /**
     * The grid never reports less than it needs, so the minimum equals the preferred size.
     */
    public final Dimension minimumLayoutSize(Container container)
    {
        return preferredLayoutSize(container);
    }

    public final Dimension preferredLayoutSize(Container container)
    {
        return new Dimension(getPreferredWidth(container), getPreferredHeight(container));
    }

    private int getPreferredHeight(Container container)
    {
        int maxRow = -1;
        Component comp[] = container.getComponents();
        for(int i = 0; i < comp.length; i++)
        {
            Component component = comp[i];
            Dimension dim = component.getPreferredSize();
            if(dim.height > maxRow)
                maxRow = dim.height;
        }

        // The row count is the child count divided by cols, rounded up: 10 children in 3 columns
        // give 4 rows, and 20-pixel rows give a height of 80. With no children maxRow stays -1 but
        // the row count is 0, so the height is 0.
        return maxRow * ((comp.length + cols - 1) / cols);
    }

    private int getPreferredWidth(Container container)
    {
        int widthOffset = 0;
        Component comp[] = container.getComponents();
        for(int j = 0; j < cols; j++)
        {
            int maxWidth = -1;
            for(int i = j; i < comp.length; i += cols)
            {
                Component component = comp[i];
                Dimension dim = component.getPreferredSize();
                if(dim.width > maxWidth)
                    maxWidth = dim.width;
            }

            // Unlike layoutContainer, no column is stretched here, so the width is the plain sum
            // of the widest child per column.
            widthOffset += maxWidth;
        }

        return widthOffset;
    }
}
