/*
 * Builds fixed-size image buttons and renders button bitmaps from a left cap, a tiled body and a
 * right cap, with centered text. The constructors size the button exactly to its up image and lock
 * its preferred, minimum and maximum sizes. paint then picks the up, down or disabled image from
 * the enabled and selected flags. The static drawButton and drawButtonWithIcon methods compose
 * images on a 300-pixel canvas, and they store every result in a shared static cache keyed by the
 * concatenated arguments. A repeat call with equal arguments therefore returns the same Image
 * without redrawing.
 */
package com.aldetor.gui.common;

import com.aldetor.client.resource.PropertyUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public abstract class ChangingButton extends JButton
{
    private Image upImage = null;
    private Image downImage = null;
    private Image disabledImage    = null;
    private int width = -1;
    private int height = -1;
    private boolean selected = false;
    /**
     * The cache is shared by all buttons and has no removal, so it grows with each distinct text
     * and style combination.
     */
    private static HashMap imageCache = new HashMap();
    protected ChangingButton(Image ui,Image di)
    {
        upImage = ui;
        downImage = di;
        // All sizes come from the up image, so it should already be loaded when it is passed in.
        width = upImage.getWidth(this);
        height = upImage.getHeight(this);
        setSize(new Dimension(width,height));
        setPreferredSize(getSize());
        setMinimumSize(getSize());
        setMaximumSize(getSize());
        setOpaque(false);
    }
    protected ChangingButton(Image ui,Image di,Image dd, Image pressed)
    {
        disabledImage    = dd;
        upImage = ui;
        downImage = di;
        width = upImage.getWidth(this);
        height = upImage.getHeight(this);
        setSize(new Dimension(width,height));
        // Only this constructor sets a pressed icon; the other constructors leave the JButton
        // default in place.
        super.setPressedIcon(new ImageIcon(pressed));
        setPreferredSize(getSize());
        setMinimumSize(getSize());
        setMaximumSize(getSize());
        setOpaque(false);
    }
    protected ChangingButton(Image ui,Image di,Image dd)
    {
        disabledImage    = dd;
        upImage = ui;
        downImage = di;
        width = upImage.getWidth(this);
        height = upImage.getHeight(this);
        setSize(new Dimension(width,height));
        setPreferredSize(getSize());
        setMinimumSize(getSize());
        setMaximumSize(getSize());
        setOpaque(false);
    }

    private static boolean isImageInCache(String key)
    {
        return imageCache.get(key) != null;
    }

    private static void saveImageInCache(String key,Image image)
    {
        imageCache.put(key,image);
    }

    private static Image getImageFromCache(String key)
    {
        return (Image)imageCache.get(key);
    }

    public void paint(Graphics g)
    {
        // Enabled and selected draws upImage, and enabled but not selected draws downImage. When
        // disabled, disabledImage is drawn if one was given, and otherwise upImage.
        if (isEnabled())
        {
            if (isSelected())
                g.drawImage(upImage,0,0,this);
            else
                g.drawImage(downImage,0,0,this);
        }
        else if (disabledImage != null)
            g.drawImage(disabledImage,0,0,this);
        else
            g.drawImage(upImage,0,0,this);
    }

    static Image drawButton(Component comp,String text,String imgLeft,String imgRight,String imgBody, String fontFace,int fontSize,Color fontShadowcolor,Color fontColor,int off)
    {
        return drawButton(comp,text,imgLeft,imgRight,imgBody,fontFace,fontSize,fontShadowcolor,fontColor,-1,off);
    }
    static Image drawButton(Component comp,String text,String imgLeft,String imgRight,String imgBody, Font pFont,Color fontShadowcolor,Color fontColor,int off)
    {
        return drawButton(comp,text,imgLeft,imgRight,imgBody,pFont,fontShadowcolor,fontColor,-1,off);
    }
    private static Image drawButton(Component comp,String text,String imgLeft,String imgRight,String imgBody, Font pFont,Color fontShadowcolor,Color fontColor,int size,int off)
    {
        // The key is built from every input, including size and off, so the same text at another
        // width is cached separately.
        String key = text + imgLeft + imgRight + imgBody + pFont + fontShadowcolor + fontColor + size + off;
        if (isImageInCache(key))
        {
            return getImageFromCache(key);
        }

        Image left = PropertyUtils.getImage(imgLeft);
        Image right = PropertyUtils.getImage(imgRight);
        Image body = PropertyUtils.getImage(imgBody);
        ColorModel model= IndexColorModel.getRGBdefault();
        // The canvas is 300 pixels wide. Any part of a button wider than that is cut off.
        WritableRaster raster=model.createCompatibleWritableRaster(300,left.getHeight(comp));
        BufferedImage thisImage = new BufferedImage(model,raster,true,null);
        Graphics up = thisImage.getGraphics();
        up.setFont(pFont);
        FontMetrics fontMetrics = up.getFontMetrics();
        Rectangle2D rect = fontMetrics.getStringBounds(text, up);
        up.drawImage(left,0,0,comp);
        // An auto-sized button (size -1) is the text width plus off on each side. For example,
        // text 60 wide with off 8 gives size 76.
        if (size==-1) size = (int)rect.getWidth()+off*2;
        // The body is tiled from the end of the left cap across size minus both caps. The returned
        // width is rounded up to whole tiles, so the right cap lands after the last full tile.
        int elementWidth = fillWithImage(comp,body,up,size-left.getWidth(comp)-right.getWidth(comp),left.getWidth(comp));
        int height = left.getHeight(comp);
        int width = elementWidth+left.getWidth(comp)+right.getWidth(comp);
        up.drawImage(right,elementWidth+left.getWidth(comp),0,comp);
        // The baseline is half the cap height plus half the text height, minus 2. A cap 20 high
        // and text 12 high gives a baseline at 14.
        int startWrite =  (int)(left.getHeight(comp)/2+rect.getHeight()/2-2);
        // The text is centered within size, measured from the left cap. For example, size 100,
        // text 60 and caps of 5 each give (100-60-10)/2+5 = 20.
        int textStart = (int)(size-rect.getWidth()-left.getWidth(comp)-right.getWidth(comp))/2+left.getWidth(comp);
        if (fontShadowcolor != null)
        {
            up.setColor(fontShadowcolor);
            up.drawString(text,textStart+1,startWrite+1);
        }
        up.setColor(fontColor);
        up.drawString(text,textStart,startWrite);
        // The result is cropped to the composed width, but never wider than the canvas.
        Image im = thisImage.getSubimage(0,0, Math.min(width,300),height);
        saveImageInCache(key,im);
        return im;
    }

    public static Image drawButton(Component comp,String text,String imgLeft,String imgRight,String imgBody, String fontFace,int fontSize,Color fontShadowcolor,Color fontColor,int size,int off)
    {
        // Builds a plain-style font from the face and size and uses the Font-based path, so an
        // explicit size here skips auto-sizing.
        return drawButton(comp,text,imgLeft,imgRight,imgBody,new Font(fontFace,Font.PLAIN,fontSize),fontShadowcolor,fontColor,size,off);
    }

    public static int fillWithImage(Component comp,Image body,Graphics g,double width,int off)
    {
        // The loop starts a tile at every multiple of the tile width below the span. It returns
        // the first multiple that reaches or passes the span: tile 4 and span 10 draw at 0, 4 and
        // 8 and return 12, while a span of zero or less draws nothing and returns 0.
        int one = body.getWidth(comp);
        int i;
        for (i=0;i<width;i+=one)
        {
            g.drawImage(body,i+off,0,comp);
        }

        return i;
    }

    public static void fillWithImageVert(Component comp,Image body,Graphics g,double width,int off)
    {
        // This is the vertical twin of fillWithImage: it tiles downward by the image height from y
        // = off and returns nothing.
        int one = body.getHeight(comp);
        int i;
        for (i=0;i<width;i+=one)
        {
            g.drawImage(body,0,i+off,comp);
        }
    }
    public static Image drawButtonWithIcon(Component comp,String text,String imgLeft,String imgRight,String imgBody, String fontFace, int pFontStyle,int fontSize,Color fontShadowcolor,Color fontColor,int size,int off,Image icon)
    {
        // The icon takes part in the key only through its string form.
        String key = text + imgLeft + imgRight + imgBody + fontFace + pFontStyle + fontSize + fontShadowcolor + fontColor + size + off + icon;
        if (isImageInCache(key))
        {
            return getImageFromCache(key);
        }
        Image left = PropertyUtils.getImage(imgLeft);
        Image right = PropertyUtils.getImage(imgRight);
        Image body = PropertyUtils.getImage(imgBody);
        ColorModel model= IndexColorModel.getRGBdefault();
        WritableRaster raster=model.createCompatibleWritableRaster(300,left.getHeight(comp));
        BufferedImage thisImage = new BufferedImage(model,raster,true,null);
        Graphics up = thisImage.getGraphics();
        up.setFont(new Font(fontFace,pFontStyle,fontSize));
        FontMetrics fontMetrics = up.getFontMetrics();
        Rectangle2D rect = fontMetrics.getStringBounds(text, up);
        up.drawImage(left,0,0,comp);
        // Auto size here adds off only once, plus room for the icon: text 60, off 8 and an icon of
        // 16 give 84.
        if (size==-1) size = (int)rect.getWidth()+off+icon.getWidth(comp);
        int elementWidth = fillWithImage(comp,body,up,size-left.getWidth(comp)-right.getWidth(comp),left.getWidth(comp));
        int height = left.getHeight(comp);
        int width = elementWidth+left.getWidth(comp)+right.getWidth(comp);
        up.drawImage(right,elementWidth+left.getWidth(comp),0,comp);
        int startWrite =  (int)(left.getHeight(comp)/2+rect.getHeight()/2-2);
        // The text and icon together are centered: size 100, left cap 5, text 60 and icon 16 give
        // (100+5-60-16)/2 = 14.
        int textStart = (int)((size+left.getWidth(comp)-rect.getWidth()-icon.getWidth(comp))/2);
        if (fontShadowcolor != null)
        {
            up.setColor(fontShadowcolor);
            up.drawString(text,textStart+1,startWrite+1);
        }
        up.setColor(fontColor);
        up.drawString(text,textStart,startWrite);
        // The icon sits directly after the text and is centered vertically on the cap height: a
        // cap of 20 and an icon of 16 put it at y = 2.
        int iconX = (int)(textStart+rect.getWidth());
        int iconY = (left.getHeight(comp)-icon.getHeight(comp))/2;
        up.drawImage(icon,iconX,iconY,comp);
        Image im = thisImage.getSubimage(0,0, Math.min(width,300),height);
        saveImageInCache(key,im);
        return im;
    }

    public boolean isSelected()
    {
        return selected;
    }

    public void setSelected(boolean pSelected)
    {
        selected = pSelected;
        // A repaint is needed because paint reads the selected flag rather than the button model.
        repaint();
    }

}
