/*
 * An opaque table label filled with the color from the form.table.bgcolor property and drawn with
 * the border that TableCenterHeaderLabel holds; an empty icon shifts its text away from that
 * border.
 */
package com.aldetor.client.other;

import com.aldetor.client.resource.PropertyUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JLabel;

class TableHeaderLabel extends JLabel {

    private static final Color BG = PropertyUtils.getColorProperty("form.table.bgcolor");

    /**
     * Paints nothing, so its 4-pixel width plus the label's icon-text gap only indents the text.
     */
    private static final Icon GAP = new Icon() {
        public int getIconHeight() {
            return 0;
        }

        public int getIconWidth() {
            return 4;
        }

        public void paintIcon(Component c, Graphics g, int x, int y) {
        }
    };

    public TableHeaderLabel(String text) {
        super(text);
        setOpaque(true);
        setBackground(BG);
        setBorder(TableCenterHeaderLabel.BORDER);
        setIcon(GAP);
    }
}
