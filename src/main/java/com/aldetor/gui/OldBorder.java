/*
 * Paints a line border from two image textures, the horizontal one for the top and bottom edges
 * and the vertical one for the left and right edges; each edge can be switched off, and all four
 * are drawn by default.
 */
package com.aldetor.gui;

import com.aldetor.client.resource.PropertyUtils;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.TexturePaint;

import javax.swing.border.AbstractBorder;

public class OldBorder  extends AbstractBorder
{
   /**
    * Loaded once at class initialisation and shared by every border.
    */
   public static TexturePaint   verttex = Texture.createTexture(PropertyUtils.getImage("sys/oldline_vert.gif")),
                                horiztex  = Texture.createTexture(PropertyUtils.getImage("sys/oldline_horiz.gif"));
   boolean     top    = true,
               left   = true,
               bottom = true,
               right  = true;

   public OldBorder()
   {
   }
   public OldBorder(boolean t, boolean l, boolean b, boolean r)
   {  top    = t;
      left   = l;
      bottom = b;
      right  = r;
   }
   
   public void paintBorder(Component c, Graphics gr, int x, int y, int width, int height)
   {
      Graphics2D g = (Graphics2D)gr;
      g.setPaint(horiztex);
      if (top)   g.drawLine(0, 0, width, 0);
      if (bottom) g.drawLine (0, height-1, width-1, height-1);
      g.setPaint(verttex);
      if (left)  g.drawLine(0, 0, 0, height-1);
      if (right) g.drawLine(width-1, 0, width-1, height-1);
   }
}
