/*
 * Border that tiles one image along the top edge, another down the left edge and a third in the
 * top-left corner, with nothing on the right or bottom. createTexture copies an image into an ARGB
 * buffer and wraps it in a TexturePaint whose anchor rectangle is the image size. The border reads
 * each texture's anchor size as the thickness of its strip. main frames a label with three
 * configured images.
 */
package com.aldetor.gui.common;

import com.aldetor.client.resource.PropertyUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.WindowConstants;
import javax.swing.border.Border;

public final class PictureBorder
    implements Border
{
    private final TexturePaint left;
    private final TexturePaint top;
    private final TexturePaint leftTopCorner;

    public PictureBorder(Image left, Image top, Image leftTopCorner)
    {
        this.left = createTexture(left);
        this.top = createTexture(top);
        this.leftTopCorner = createTexture(leftTopCorner);
    }

    /**
     * The image must already be loaded, because its width and height size the buffer.
     */
    public static TexturePaint createTexture(Image img)
    {
        ColorModel model = IndexColorModel.getRGBdefault();
        WritableRaster raster = model.createCompatibleWritableRaster(img.getWidth(null), img.getHeight(null));
        BufferedImage buff = new BufferedImage(model, raster, true, null);
        Graphics2D gr = (Graphics2D)buff.getGraphics();
        gr.drawImage(img, 0, 0, null);
        // The anchor sits at 0,0 with the image's size, so tiles repeat from the graphics origin.
        return new TexturePaint(buff, new Rectangle(img.getWidth(null), img.getHeight(null)));
    }

    public final boolean isBorderOpaque()
    {
        return false;
    }

    public final void paintBorder(Component component, Graphics graphics, int x, int y, int w, int h)
    {
        Graphics2D g2 = (Graphics2D)graphics;
        g2.setPaint(top);
        // The top strip starts right of the corner and is as thick as the top image is tall.
        g2.fillRect(x + (int)leftTopCorner.getAnchorRect().getWidth(), y, w, (int)top.getAnchorRect().getHeight());
        g2.setPaint(left);
        // The left strip starts below the corner and is as wide as the left image.
        g2.fillRect(x, y + (int)leftTopCorner.getAnchorRect().getHeight(), (int)left.getAnchorRect().getWidth(), h);
        g2.setPaint(leftTopCorner);
        // The corner is painted last, so it sits over the start of both strips.
        g2.fillRect(x, y, (int)leftTopCorner.getAnchorRect().getWidth(), (int)leftTopCorner.getAnchorRect().getHeight());
    }

    public final Insets getBorderInsets(Component component)
    {
        // Insets match the strip thickness on top and left only.
        return new Insets((int)top.getAnchorRect().getHeight(), (int)left.getAnchorRect().getWidth(), 0, 0);
    }

    public static void main(String args[])
    {
        JFrame frame = new JFrame();
        frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        Container cont = frame.getContentPane();
        cont.setLayout(new BorderLayout());
        JLabel butt = new JLabel("dddddddddddddd");
        butt.setBorder(new PictureBorder(PropertyUtils.getImageProperty("foe.vert.border"), PropertyUtils.getImageProperty("foe.horiz.border"), PropertyUtils.getImageProperty("foe.corner.border")));
        cont.add(butt, "Center");
        frame.setLocation(200, 200);
        frame.setSize(200, 200);
        frame.setVisible(true);
    }
}
