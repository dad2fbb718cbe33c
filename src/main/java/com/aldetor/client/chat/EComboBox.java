/*
 * Wraps the renderer the combo box already had and adjusts the popup each time a cell is drawn.
 * When the longest item is no wider than defaultSize, the popup only gets a border. Otherwise the
 * popup is sized to the item width plus padding and any scroll bar, and to the visible row count.
 */
package com.aldetor.client.chat;

import com.aldetor.gui.common.FormComboBox;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.plaf.basic.BasicComboPopup;

/**
 * комбобокс, выпадающий список которого подстраивает
 * свою ширину под самую длинную строку
 */
public class EComboBox extends FormComboBox {

    private final ListCellRenderer renderer;

    /**
     * создаем комбобокс с подстраиваемым выпадающим списком
     *
     * @param data -        массив данных
     * @param defaultSize - ширина списка по умолчанию
     */
    public EComboBox(Vector data, int defaultSize) {
        super(data == null ? new Vector() : data);

        // Captured before setRenderer replaces it; every cell is still painted by this original
        // renderer.
        renderer = getRenderer();

        // A null data argument becomes an empty Vector here too, so getLength and the size checks
        // never see null.
        setRenderer(new CustomListCellRenderer(data == null ? new Vector() : data, defaultSize));
    }


    private class CustomListCellRenderer implements ListCellRenderer {

        private final Vector data;
        private final int defaultSize;

        public CustomListCellRenderer(Vector data, int defaultSize) {
            this.data = data;
            this.defaultSize = defaultSize;
        }

        private static final int SDVIG = 6;

        @Override
        public Component getListCellRendererComponent(JList list,
                                                      Object object,
                                                      int count,
                                                      boolean boo1,
                                                      boolean boo2) {

            // Assumes the list sits in a viewport, inside a scroll pane, inside a BasicComboPopup,
            // three parents up.
            BasicComboPopup popup = (BasicComboPopup) list.getParent().getParent().getParent();
            int maxRows = getMaximumRowCount();
            // A scroll bar is expected only when there are more items than the combo box shows at
            // once.
            boolean isScrollBar = data.size() > maxRows;

            if (getLength(list) <= defaultSize) {
                popup.setBorder(new SpecialBorder(isScrollBar, 0, 0, 0, 0));
                return renderer.getListCellRendererComponent(list, object, count, boo1, boo2);
            } else {
                final JScrollPane scrollPane = ((JScrollPane)list.getParent().getParent());
                // Row height is estimated by dividing the list height by the item count.
                final int height = list.getSize().height / data.size();
                final int bar = isScrollBar ? scrollPane.getVerticalScrollBar().getSize().width : 0;
                final int length = SDVIG + bar;
                // Example: defaultSize 100, text width 120, scroll bar 15 gives length 21 and
                // sdvig (100-120-21)/2 = -20 in integer division.
                final int sdvig = (defaultSize - getLength(list) - length) / 2;
                // Example: 20 items, maxRows 8, row height 16 gives a popup 8*16 = 128 pixels high
                // and text width + 6 + bar wide.
                final Dimension dimension = new Dimension(getLength(list) + length, height * Math.min(maxRows, data.size()));
                popup.setPreferredSize(dimension);
                popup.setBorder(new SpecialBorder(isScrollBar, 0, sdvig, 0, sdvig));
                ((JScrollPane)list.getParent().getParent()).setSize(dimension);
                return renderer.getListCellRendererComponent(list, object, count, boo1, boo2);
            }
        }


        /**
         * Picks the item with the most characters, keeping the first on ties. Null or empty items
         * are skipped, and a non-String item fails the cast.
         */
        private int getLength(JList list) {
            BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
            final Graphics2D graphics = image.createGraphics();
            final Font font = list.getFont() == null ? new Font("tahoma", Font.PLAIN, 11) : list.getFont();

            // находим максимальную строку
            String maxString = null;
            int maxLength = 0;
            for (int i = 0; i < data.size(); i++) {
                final String str = (String) data.get(i);
                if (str != null && str.length() > 0 && str.length() > maxLength) {
                    maxString = str;
                    maxLength = str.length();
                }
            }

            // Returns 0 when every item is null or empty, so the popup keeps its default width.
            if (maxLength <= 0) {
                return maxLength;
            }

            // The pixel width of that item is measured in the list font, or in tahoma 11 when the
            // list has no font.
            maxLength =  graphics.getFontMetrics(font).stringWidth(maxString);
            return maxLength;
        }
    }
}
