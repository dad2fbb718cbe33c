/*
 * Layered pane that paints its background by tiling an image over the clip area, then a centred
 * lamp image if one was given, then its child components on top.
 */
package com.aldetor.client.table;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;

import javax.swing.JLayeredPane;

public  class TableLevel extends JLayeredPane
    {
    Image bg = null;
    Image lamp = null;
    Image sponsorLogo;

    public TableLevel(Image background, Image lampImage, Image logo)
    {
        bg = background;
        lamp = lampImage;
        sponsorLogo = logo;
    }



    public void paint(Graphics g)
    {
        Rectangle rect = g.getClipBounds();
        fillWithRect(g, (int)rect.getX(),(int)rect.getY(),(int)rect.getWidth(),(int)rect.getHeight(),bg);
        if (lamp != null)
        g.drawImage(lamp, (this.getWidth()- lamp.getWidth(this))/2,
                          (this.getHeight()-lamp.getHeight(this))/2,this);
        this.paintChildren(g);
    }

    public static void fillWithRect(Graphics graphics,
                                           int startX, int startY,
                                           int width, int height,
                                           java.awt.Image bg)
    {
        Graphics2D g = (Graphics2D)graphics;
        int stepX = bg.getWidth(null);
        int stepY = bg.getHeight(null);

        int totalX  = width/stepX;
        int totalY = height/stepY;


        // Tiling snaps the start to a tile boundary and adds two extra tiles. With tile 64, clip x
        // 130 and width 200: the start becomes 128 and width becomes (3+2)*64=320, drawing 128 to
        // 448, which covers 130 to 330.
        startX = startX - startX%stepX;
        startY = startY - startY%stepY;

        width = (totalX+2)*stepX;
        height = (totalY+2)*stepY;

        for(int y=startY; y< startY+height; y+=stepY)
        {
          for(int x=startX; x< startX+width; x+=stepX)
            g.drawImage(bg, x ,y, null);
        }
    }

}
