/*
 * Border that draws one-pixel lines with texture paints on the sides chosen by four flags. The
 * textures default to tiles built from two image resources, one vertical and one horizontal. The
 * eight-argument constructor replaces those defaults with the textures passed in. Insets are zero
 * for most components and the margin for text fields, so the lines are drawn over the content
 * area.
 */
package com.aldetor.gui.common;

import com.aldetor.client.resource.PropertyUtils;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.TexturePaint;

import javax.swing.JTextField;
import javax.swing.border.Border;

public class PainterTexturedBorder
    implements Border
{
    private TexturePaint leftTex;
    private TexturePaint rightTex;
    private TexturePaint topTex;
    private TexturePaint bottomTex;
    /**
     * Side flags; a side is drawn only when its flag is true.
     */
    private boolean top;
    private boolean left;
    private boolean bottom;
    private boolean right;

    public PainterTexturedBorder(boolean t, boolean l, boolean b, boolean r, TexturePaint lt, TexturePaint rt, TexturePaint tt, TexturePaint bt)
    {
        leftTex = PictureBorder.createTexture(PropertyUtils.getImage("sys/oldline_vert.gif"));
        rightTex = PictureBorder.createTexture(PropertyUtils.getImage("sys/oldline_vert.gif"));
        topTex = PictureBorder.createTexture(PropertyUtils.getImage("sys/oldline_horiz.gif"));
        bottomTex = PictureBorder.createTexture(PropertyUtils.getImage("sys/oldline_horiz.gif"));
        // The given textures replace the defaults loaded just above.
        leftTex = lt;
        rightTex = rt;
        topTex = tt;
        bottomTex = bt;
        top = t;
        left = l;
        bottom = b;
        right = r;
    }

    public PainterTexturedBorder(boolean t, boolean l, boolean b, boolean r)
    {
        leftTex = PictureBorder.createTexture(PropertyUtils.getImage("sys/oldline_vert.gif"));
        rightTex = PictureBorder.createTexture(PropertyUtils.getImage("sys/oldline_vert.gif"));
        topTex = PictureBorder.createTexture(PropertyUtils.getImage("sys/oldline_horiz.gif"));
        bottomTex = PictureBorder.createTexture(PropertyUtils.getImage("sys/oldline_horiz.gif"));
        top = t;
        left = l;
        bottom = b;
        right = r;
    }

    /**
     * Draws all four sides with the default textures.
     */
    public PainterTexturedBorder()
    {
        leftTex = PictureBorder.createTexture(PropertyUtils.getImage("sys/oldline_vert.gif"));
        rightTex = PictureBorder.createTexture(PropertyUtils.getImage("sys/oldline_vert.gif"));
        topTex = PictureBorder.createTexture(PropertyUtils.getImage("sys/oldline_horiz.gif"));
        bottomTex = PictureBorder.createTexture(PropertyUtils.getImage("sys/oldline_horiz.gif"));
        top = true;
        left = true;
        bottom = true;
        right = true;
    }

    public boolean isBorderOpaque()
    {
        return false;
    }

    public final void paintBorder(Component component, Graphics graphics, int x, int y, int w, int h)
    {
        // Line coordinates start at 0,0 and span w by h; the x and y arguments are not added.
        Graphics2D g = (Graphics2D)graphics;
        if(left)
        {
            g.setPaint(leftTex);
            g.drawLine(0, 0, 0, h);
        }
        if(bottom)
        {
            g.setPaint(bottomTex);
            // Bottom and right lines sit at h - 1 and w - 1, so they fall inside the border area.
            g.drawLine(0, h - 1, w - 1, h - 1);
        }
        if(right)
        {
            g.setPaint(rightTex);
            g.drawLine(w - 1, 0, w - 1, h - 1);
        }
        if(top)
        {
            g.setPaint(topTex);
            // Top is drawn last and covers the corner pixels.
            g.drawLine(0, 0, w, 0);
        }
    }

    public final Insets getBorderInsets(Component component)
    {
        if(component instanceof JTextField)
        {
            JTextField text = (JTextField)component;
            return text.getMargin();
        } else
        {
            // Zero insets mean the lines lie on the edge pixels of the component's content.
            return new Insets(0, 0, 0, 0);
        }
    }
}
