/*
 * Table cell renderer for the users table that builds new components on every call. A String value
 * becomes a padded label, and a UserWithIcon becomes a panel holding its icon and a login that may
 * be shortened. Selected cells swap the font and background colours. The colours, font and left
 * offset are read once in the constructor from the users properties. Values of any other type
 * render as null.
 */
package com.aldetor.client.chat;

import com.aldetor.client.other.UserWithIcon;
import com.aldetor.client.resource.PropertyUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

public class UsersTableCellRenderer implements TableCellRenderer
{  
   private Color bgColor,
                 fontColor;
    
   private Font font;
     
   private int offsetX;
   
   /**
    * Preferred cell height; it is paired with a fixed width of 100.
    */
   private final static int CELL_HEIGHT = 29;
   
   public UsersTableCellRenderer()
   {
      bgColor = PropertyUtils.getColorProperty("users.bg.color");
      fontColor = PropertyUtils.getColorProperty("users.font.color");
      
      font = PropertyUtils.getFontProperty("users.font.face", "users.font.size"); 

      offsetX = PropertyUtils.getIntProperty("users.offset.x");
   }

   public Component getTableCellRendererComponent(JTable jTable, Object value, boolean isSelected,
                                                  boolean hasFocus, int row, int column)
   {
      JPanel pan = new JPanel();
      pan.setBackground(bgColor);
      
      JComponent lab = null;

      if(value instanceof String)
      {
         lab = new JLabel(value.toString());
          
         // Left padding comes from users.offset.x.
         lab.setBorder(new EmptyBorder(0, offsetX, 0, 0));
         lab.setOpaque(true);
         lab.setFont(font);
         
         if(isSelected)
         {
            // Selection is shown by swapping the two colours, not with the table's own selection
            // colours.
            lab.setForeground(bgColor);
            lab.setBackground(fontColor);
         }
         else
         {
            lab.setForeground(fontColor);
            lab.setBackground(bgColor);
         }
       
         pan.add(lab);
         
         // The panel is used only to size the label: its 100 by 29 preferred size is copied to the
         // label, which is the component returned.
         pan.setPreferredSize(new Dimension(100, CELL_HEIGHT));
         pan.setSize(lab.getPreferredSize());
         lab.setSize(pan.getPreferredSize());
           
         lab.setPreferredSize(pan.getPreferredSize());

         return lab;
      }
      else if(value instanceof UserWithIcon)
      {
         UserWithIcon user = (UserWithIcon)value;
         
         Color top_bg = null;
         if(isSelected) top_bg = fontColor; else top_bg = bgColor;
         
         // The icon must be an ImageIcon; its background follows the selection state so it matches
         // the row.
         ImagePanel iconLabel = new ImagePanel(((ImageIcon)user.ico).getImage(), top_bg);
         iconLabel.setBorder(new EmptyBorder(-3, 0, 0, 0));         
         
         lab = new JPanel(new FlowLayout(FlowLayout.LEFT));         
         // The negative top inset and the bottom inset of 3 shift the row's content up by three
         // pixels.
         lab.setBorder(new EmptyBorder(-3, offsetX, 3, 0));
         lab.setOpaque(true);
         lab.setFont(font);
         
         if(isSelected)
         {
            lab.setForeground(bgColor);
            lab.setBackground(fontColor);
         }
         else
         {
            lab.setForeground(fontColor);
            lab.setBackground(bgColor);
         }
       
         ((JPanel)lab).add(iconLabel);
         
         // ширина первой колонки определяет, сколько символов имени показывать
         int realLength = jTable.getColumnModel().getColumn(0).getWidth();  
         // The pixel width of column 0, minus one, is compared with the login's character count.
         // With a width of 110, a login longer than 109 characters is cut to 109 characters plus
         // "...".
         realLength = realLength - 1;
         
         String name = "";
         if(realLength < user.login.length())
            name = user.login.substring(0, realLength) + "...";
         else name = user.login;         
         
         JLabel text = new JLabel(name);
         text.setFont(font);
         text.setOpaque(true);
         
         text.setBorder(new EmptyBorder(-2, 0, 3, 0));      
          
         if(isSelected)
         {
            text.setForeground(bgColor);
            text.setBackground(fontColor);
         }
         else
         {
            text.setForeground(fontColor);
            text.setBackground(bgColor);
         }
         ((JPanel)lab).add(text);

         pan.add(lab);
         
         pan.setPreferredSize(new Dimension(100, CELL_HEIGHT));
         pan.setSize(lab.getPreferredSize());
         lab.setSize(pan.getPreferredSize());
           
         lab.setPreferredSize(pan.getPreferredSize());
         
         return lab;
      }
      
      // Values that are neither String nor UserWithIcon produce no component.
      return null;
   }    
}
