/*
 * Centered, opaque label filled with the table background color and framed by a border built from
 * the table and header background colors, all read from properties once when the class loads.
 */
package com.aldetor.client.other;

import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.gui.common.PainterBorder;

import java.awt.Color;

import javax.swing.JLabel;

class TableCenterHeaderLabel extends JLabel {
    private static final Color BG = PropertyUtils.getColorProperty("form.table.bgcolor");
    /**
     * Package-visible so other classes in this package can reuse the same border.
     */
    static final PainterBorder BORDER = new PainterBorder(
            PropertyUtils.getColorProperty("form.table.bgcolor"),
            PropertyUtils.getColorProperty("form.table.bgcolor"),
            PropertyUtils.getColorProperty("form.table.header.bgcolor"),
            PropertyUtils.getColorProperty("form.table.header.bgcolor"));

    public TableCenterHeaderLabel(String s) {
        super(s);
        setOpaque(true);
        setBackground(BG);
        setBorder(BORDER);
        setHorizontalAlignment(JLabel.CENTER);
    }
}
