/*
 * Border that paints a one-pixel line on each side whose color is non-null and skips the other
 * sides.
 */
package com.aldetor.gui.common;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JTextField;
import javax.swing.border.Border;

public class PainterBorder
    implements Border
{
    private final Color top;
    private final Color bottom;
    private final Color right;
    private final Color left;

    /**
     * Arguments come in the order bottom, right, top, left, unlike the field order.
     */
    public PainterBorder(Color b, Color r, Color t, Color l)
    {
        top = t;
        bottom = b;
        right = r;
        left = l;
    }

    public final boolean isBorderOpaque()
    {
        return false;
    }

    public final void paintBorder(Component component, Graphics g, int x, int y, int w, int h)
    {
        if(left != null)
        {
            g.setColor(left);
            g.fillRect(x, y, 1, h);
        }
        if(bottom != null)
        {
            g.setColor(bottom);
            g.fillRect(x, y + h - 1, w, 1);
        }
        if(right != null)
        {
            g.setColor(right);
            g.fillRect(x + w - 1, y, 1, h);
        }
        if(top != null)
        {
            g.setColor(top);
            // Top is painted last, so it covers the corner pixels of the left and right lines.
            g.fillRect(x, y, w, 1);
        }
    }

    public final Insets getBorderInsets(Component component)
    {
        // Text fields use their margin as the inset, so the line thickness is not added for them.
        if(component instanceof JTextField)
        {
            JTextField text = (JTextField)component;
            return text.getMargin();
        } else
        {
            int lefts = 0;
            int rights = 0;
            int tops = 0;
            int bots = 0;
            if(left != null)
                lefts++;
            if(right != null)
                rights++;
            if(top != null)
                tops++;
            if(bottom != null)
                bots++;
            // Adds one pixel per painted side: with only bottom and right set the result is
            // Insets(0, 0, 1, 1).
            return new Insets(tops, lefts, bots, rights);
        }
    }
}
