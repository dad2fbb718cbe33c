/*
 * An opaque, centered label filled with the color from the form.table.header.bgcolor property,
 * read once when the class initializes.
 */
package com.aldetor.client.other;

import com.aldetor.client.resource.PropertyUtils;

import java.awt.Color;

import javax.swing.JLabel;

class TableLabel extends JLabel {

    private static final Color BG = PropertyUtils.getColorProperty("form.table.header.bgcolor");

    public TableLabel(String text) {
        super(text);
        setOpaque(true);
        setBackground(BG);
        setHorizontalAlignment(CENTER);
    }
}
