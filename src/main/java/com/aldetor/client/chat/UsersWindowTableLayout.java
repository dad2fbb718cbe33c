package com.aldetor.client.chat;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.table.TableColumnModel;

/**
 * Специальный layout менеджер для таблицы пользователей
 */
public class UsersWindowTableLayout implements LayoutManager
{ 
   TableColumnModel model = null;
   int ColumnCount = 0;
   
   /**
    * The first two columns are fixed. The third column takes the rest of the parent's width.
    */
   final static int FirstColumnWidth = 110;
   final static int SecondColumnWidth = 110;
   final static int DefaultThirdColumnWidth = 100;  // дефолтная ширина
   
   public UsersWindowTableLayout(TableColumnModel model, int ColumnCount) 
   {
      this.model = model; this.ColumnCount = ColumnCount;
   }
   
   /**
    * Removes the specified component from the layout.
    * @param comp the component to be removed
    */
   public void removeLayoutComponent(Component comp)
   {
   }
   
   /**
    * Adds the specified component with the specified name to the layout.
    * @param name the component name
    * @param comp the component to be added
    */
   public void addLayoutComponent(String name, Component comp)
   {
   }
   
   /**
    * Lays out the container in the specified panel.
    * @param parent the component which needs to be laid out
    */
   public void layoutContainer(Container parent)
   {
      // Only a model with three columns is resized. Any other count leaves the widths as they are.
      if(ColumnCount == 3)
      {
         model.getColumn(0).setWidth(FirstColumnWidth);
         model.getColumn(1).setWidth(SecondColumnWidth);
         // For a parent width of 400, the third column gets 400 - 110 - 110 + 2 = 182.
         model.getColumn(2).setWidth(parent.getWidth() - FirstColumnWidth - SecondColumnWidth + 2);         
      }
   }
   
   /**
    * Calculates the minimum size dimensions for the specified panel given the components in the specified parent container.
    * @param parent the component to be laid out     
    */
   public Dimension minimumLayoutSize(Container parent)
   {
      // A fixed size that does not depend on the parent or its contents.
      return new Dimension(116, 16);
   }
   
   /**
    * Calculates the preferred size dimensions for the specified panel given the components in the specified parent container.
    * @param parent the component to be laid out     
    */
   public Dimension preferredLayoutSize(Container parent)
   {
      // The preferred size equals the minimum size.
      return minimumLayoutSize(parent);
   }
}
