/*
 * Border that keeps EmptyBorder's insets but paints one-pixel black lines on the left, bottom and
 * top edges. It paints the right edge only when isScrollBar is true.
 */
package com.aldetor.client.chat;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.border.EmptyBorder;

/**
 * Граница для специальной панели, которая появляется под панелью чата.
 */
final class SpecialBorder extends EmptyBorder
{
   private final boolean isScrollBar;
   
   public SpecialBorder(boolean isScrollBar, int top, int left, int bottom, int right)
   {
      super(top, left, bottom, right);
      this.isScrollBar = isScrollBar;
   }

   public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
	{
      Graphics2D g2d = (Graphics2D)g;
      
      g2d.setColor(Color.BLACK);
      
      g2d.fillRect(x, y, 1, height);
      g2d.fillRect(x, y+height-1, width, 1);
      // Without a scroll bar, the right side is left open.
      if(isScrollBar) g2d.fillRect(x+width-1, y, 1, height);
      g2d.fillRect(x, y, width, 1);
	}
}
