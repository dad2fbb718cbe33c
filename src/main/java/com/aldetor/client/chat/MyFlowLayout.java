/*
 * Layout manager that places components left to right at their preferred sizes, starting a new row
 * when the next one would pass the width limit. Each row is as tall as its tallest component.
 * preferredLayoutSize wraps at the fixed target width given at construction and also positions the
 * components, while layoutContainer wraps at the container's current width.
 */
package com.aldetor.client.chat;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

public class MyFlowLayout implements LayoutManager
{
   private final int m_targetWidth;
 
   public MyFlowLayout (final int targetWidth)
   {
      m_targetWidth = targetWidth;
   }
 
   /**
    * Components are read from the container on each layout, so nothing is tracked here.
    */
   public void addLayoutComponent (final String name, final Component component)
   {
   }
 
   public void removeLayoutComponent (final Component component)
   {
   }
 
   public Dimension preferredLayoutSize (final Container target)
   {
      final Component[] components = target.getComponents();
      
      int y = 0;
      int x = 0;
      int maxHeight = 0;
      int retWidth = 0;
      
      for (int i = 0; i < components.length; i++)
      {
         final Component component = components[i];
         final Dimension size = component.getPreferredSize();
         
         // Example with target 100, widths 60 and 50, heights 20 and 30: the first goes to (0,0),
         // x becomes 60; 60+50 exceeds 100, so y becomes 20 and the second goes to (0,20). A
         // component wider than the target still gets a row of its own at x 0.
         if (x + size.getWidth() > m_targetWidth)
         {
            y += maxHeight;
            maxHeight = 0;
            x = 0;
         }
         
         if (size.getHeight() > maxHeight)
            maxHeight = (int) size.getHeight();
         
         component.setSize (size);
         component.setLocation (x, y);
         
         x += size.getWidth();
         // The returned width is the widest row and the height is the last row's y plus its
         // tallest item, giving 60 by 50 in the example above.
         if (x > retWidth)
            retWidth = x;
      }
      
      final int retHeight = y + maxHeight;
      return new Dimension (retWidth, retHeight);
   }
 
   public Dimension minimumLayoutSize (final Container target)
   {
      // Minimum equals preferred, so the container never asks for less than the wrapped size.
      return preferredLayoutSize (target);
   }
 
   public void layoutContainer (final Container container)
   {
      final Component[] components = container.getComponents();

      Dimension dim = container.getSize();

      int y = 0;
      int x = 0;
      int maxHeight = 0;
      
      for (int i = 0; i < components.length; i++)
      {
         final Component component = components[i];
         final Dimension size = component.getPreferredSize();
         
         // Same wrapping as above, but against the container's actual width, so positions can
         // differ from those set while computing the preferred size.
         if (x + size.getWidth() > dim.getWidth())
         {
            y += maxHeight;
            maxHeight = 0;
            x = 0;
         }
         
         if (size.getHeight() > maxHeight)
            maxHeight = (int) size.getHeight();
         
         component.setSize (size);
         component.setLocation (x, y);
         
         x += size.getWidth();
      }
   }
}
