/*
 * Table cell renderer that shows a Boolean cell as one of two images, loaded once from properties
 * and shared by every instance, centred on an opaque label with no text.
 */
package com.aldetor.gui;

import com.aldetor.client.resource.PropertyUtils;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class CheckBoxRenderer extends DefaultTableCellRenderer  {

    private static ImageIcon onImage = PropertyUtils.getImageIconProperty("checkbox.yes.img");
    private static ImageIcon offImage = PropertyUtils.getImageIconProperty("checkbox.no.img");

    public CheckBoxRenderer() {}
    
    public Component getTableCellRendererComponent(JTable table, Object isChecked,
                                                   boolean isSelected, boolean hasFocus,
                                                   int row, int column) {
        JLabel lab = (JLabel)super.getTableCellRendererComponent(table,isChecked,isSelected,hasFocus,row,column);
        lab.setOpaque(true);
        lab.setHorizontalAlignment(SwingConstants.CENTER);
        // A null value fails on unboxing and a non-Boolean value fails the cast.
        if (((Boolean)isChecked).booleanValue())
            lab.setIcon(onImage);
        else
            lab.setIcon(offImage);
        // Clears the text the superclass set from the value, leaving only the image.
        lab.setText("");
        return lab;
    }
}
