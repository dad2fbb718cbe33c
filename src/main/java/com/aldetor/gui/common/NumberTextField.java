/*
 * Formatted text field styled from the input.* properties, with a text border, property colors, a
 * plain font and 3-pixel margins. getMaximumSize keeps it at its preferred height, so box layouts
 * stretch it only sideways. main shows one field next to a button.
 */
package com.aldetor.gui.common;

import com.aldetor.client.resource.PropertyUtils;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.text.Format;

import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.WindowConstants;

public final class NumberTextField
    extends JFormattedTextField
{

    public NumberTextField(Format format)
    {
        super(format);
        setBorder(new TextInputBorder());
        setBackground(PropertyUtils.getColorProperty("input.color"));
        setForeground(PropertyUtils.getColorProperty("input.font.color"));
        // Style 0 is Font.PLAIN.
        setFont(new Font(PropertyUtils.getStringProperty("input.font.face"), 0, PropertyUtils.getIntProperty("input.font.size")));
        setMargin(new Insets(3, 3, 3, 3));
    }

    public final Dimension getMaximumSize()
    {
        Dimension Max = super.getMaximumSize();
        Dimension Pref = getPreferredSize();
        // Width stays as the superclass allows, while height is capped at the preferred height.
        return new Dimension(Max.width, Pref.height);
    }

    public static void main(String args[])
    {
        JFrame frame = new JFrame();
        frame.setSize(200, 200);
        frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        Container cont = frame.getContentPane();
        cont.setLayout(new FlowLayout());
        cont.add(new NumberTextField(new FromToNumberFormat(10, 30)));
        cont.add(new SimpleButton("test"));
        frame.setVisible(true);
    }
}
