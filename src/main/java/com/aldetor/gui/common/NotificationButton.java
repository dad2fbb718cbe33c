/*
 * Builds a tab-style button that can switch to a third image, showing a notify icon, while
 * something awaits attention. createNotified renders the up and down images with padded text, plus
 * a notify image as wide as the down image. paint shows the notify image while isNotifying is set.
 * setNotifying changes the flag only while the button is not selected, and any click clears it.
 */
package com.aldetor.gui.common;

import com.aldetor.client.resource.PropertyUtils;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;

import javax.swing.ImageIcon;

public class NotificationButton
    extends HorizontalButton
{
    /**
     * Loaded once by the static initializer, which runs before any static call such as
     * drawDownNotify can use it.
     */
    private static ImageIcon notifyIcon;
    private Image upImageNotify;
    private boolean isNotifying;

    public static NotificationButton createNotified(String t, int off)
    {
        Image du = drawUp("  " + t + "   ", off);
        Image dd = drawDown("  " + t + "   ", off);
        final NotificationButton button = new NotificationButton(du, dd);
        // The notify image gets the unpadded text but the down image's width, so all three images
        // line up.
        button.setUpImageNotify(drawDownNotify(t, off, dd.getWidth(button)));
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Clicking clears the notify state, after which paint falls back to the normal
                // images.
                button.isNotifying = false;
            }
        });
        return button;
    }

    private void setUpImageNotify(Image pUpImageNotify)
    {
        upImageNotify = pUpImageNotify;
    }

    /**
     * Composes a left cap, a stretched body and a right cap into a scratch image, then draws the
     * icon at offset and the text after it. A pSize of -1 sizes the result from the text width
     * plus the offset and the icon width.
     */
    protected static Image drawDownNotify(String tt, int offset, int pSize)
    {
        Color fontShadowcolor = PropertyUtils.getColorProperty("main.tabs.0.font.shadowcolor");
        Image icon = notifyIcon.getImage();
        Image left = PropertyUtils.getImage(PropertyUtils.getStringProperty("main.tabs.0.img.left"));
        Image right = PropertyUtils.getImage(PropertyUtils.getStringProperty("main.tabs.0.img.right"));
        Image body = PropertyUtils.getImage(PropertyUtils.getStringProperty("main.tabs.0.img.body"));
        ColorModel model1 = IndexColorModel.getRGBdefault();
        // The scratch raster is at least 300 pixels wide, and wider when the requested width needs
        // it. The result is cropped afterwards.
        WritableRaster raster = model1.createCompatibleWritableRaster(Math.max(300, pSize + body.getWidth(null)), left.getHeight(null));
        BufferedImage thisImage = new BufferedImage(model1, raster, true, null);
        Graphics up = thisImage.getGraphics();
        // Style 1 is Font.BOLD.
        up.setFont(new Font(PropertyUtils.getStringProperty("main.tabs.0.font.face"), 1, PropertyUtils.getIntProperty("main.tabs.0.font.size")));
        FontMetrics fontMetrics = up.getFontMetrics();
        Rectangle2D rect = fontMetrics.getStringBounds(tt, up);
        up.drawImage(left, 0, 0, null);
        if(pSize == -1)
            pSize = (int)rect.getWidth() + offset + icon.getWidth(null);
        int elementWidth = fillWithImage(null, body, up, (pSize - left.getWidth(null)) - right.getWidth(null), left.getWidth(null));
        int height1 = left.getHeight(null);
        int width1 = elementWidth + left.getWidth(null) + right.getWidth(null);
        up.drawImage(right, elementWidth + left.getWidth(null), 0, null);
        // Centers the baseline vertically: a cap 24 high and text 14 high give 12 + 7 - 2 = 17.
        int startWrite = (int)(left.getHeight(null) / 2 + rect.getHeight() / 2D - 2D);
        // The text starts 4 pixels to the right of the icon.
        int textStart = offset + icon.getWidth(null) + 4;
        if(fontShadowcolor != null)
        {
            up.setColor(fontShadowcolor);
            // The shadow goes first, one pixel down and right, so the main text is painted over
            // it.
            up.drawString(tt, textStart + 1, startWrite + 1);
        }
        up.setColor(PropertyUtils.getColorProperty("main.tabs.0.font.color"));
        up.drawString(tt, textStart, startWrite);
        int iconX = offset;
        int iconY = (left.getHeight(null) - icon.getHeight(null)) / 2;
        up.drawImage(icon, iconX, iconY, null);
        // Crops the scratch image to the composed width and the cap height.
        return thisImage.getSubimage(0, 0, width1, height1);
    }

    private NotificationButton(Image upImage, Image downImage)
    {
        super(upImage, downImage);
        isNotifying = false;
    }

    public final void paint(Graphics g)
    {
        if(isNotifying)
        {
            g.drawImage(upImageNotify, 0, 0, this);
        } else
        {
            super.paint(g);
        }
    }

    public void setNotifying(boolean pNotifying)
    {
        // Unchanged values and selected buttons are ignored, so no repaint happens in those cases.
        if(isNotifying != pNotifying && !isSelected())
        {
            isNotifying = pNotifying;
            repaint();
        }
    }

    static 
    {
        notifyIcon = PropertyUtils.getImageIconProperty("chat.private.notify");
    }
}
