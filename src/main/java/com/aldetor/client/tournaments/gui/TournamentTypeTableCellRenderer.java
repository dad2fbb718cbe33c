/*
 * Draws a tournament type value as one of two icons, loaded once into static fields from property
 * keys. Values 1 and 2 clear the text so only the icon shows, and any other integer shows "ERROR".
 * The model always supplies 1 for this column, so rows get the first icon.
 */
package com.aldetor.client.tournaments.gui;

import com.aldetor.client.resource.PropertyUtils;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class TournamentTypeTableCellRenderer extends DefaultTableCellRenderer
{
    private static final Icon FREE_TOURNAMENT = PropertyUtils.getImageIconProperty("tournament.free_tournament_small");
    private static final Icon MONEY_TOURNAMENT = PropertyUtils.getImageIconProperty("tournament.money_tournament_small");

    private final boolean m_isOpaque;

    public TournamentTypeTableCellRenderer(boolean isOpaque) {
       m_isOpaque = isOpaque;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
        JLabel lab = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // Applied to the label on every call; the panel passes true.
        lab.setOpaque(m_isOpaque);
        lab.setHorizontalAlignment(SwingConstants.CENTER);
        // A null or non-Integer value throws inside the try; the exception is printed, and the
        // label keeps the text and colours that super set.
        try {
            if( (Integer)value == 1) {
                lab.setText("");
                lab.setIcon(FREE_TOURNAMENT);
            }
            else if( (Integer)value == 2) {
                lab.setText("");
                lab.setIcon(MONEY_TOURNAMENT);
            }
            else
                lab.setText("ERROR");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return lab;
    }
}
