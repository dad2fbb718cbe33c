/*
 * Draws a tournament progress value as one of three icons, loaded once into static fields from
 * property keys. Values 1, 2 and 3 clear the text so only the icon shows, while any other integer
 * shows "ERROR". The value must be a non-null Integer, because a null value or another type throws
 * from the cast.
 */
package com.aldetor.client.tournaments.gui;

import com.aldetor.client.resource.PropertyUtils;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class TournamentProgressTableCellRenderer extends DefaultTableCellRenderer
{
    private static final Icon REGISTRATION_TOURNAMENT = PropertyUtils.getImageIconProperty("tournament.registration_tournament_small");
    private static final Icon STARTED_TOURNAMENT = PropertyUtils.getImageIconProperty("tournament.started_tournament_small");
    private static final Icon FINISHED_TOURNAMENT = PropertyUtils.getImageIconProperty("tournament.finished_tournament_small");

    /**
     * Applied to the label on every call; the panel passes true.
     */
    private final boolean m_isOpaque;

    public TournamentProgressTableCellRenderer(boolean isOpaque) {
       m_isOpaque = isOpaque;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
        // super returns this renderer already holding the value's text and the selection colours,
        // and the lines below adjust it.
        JLabel lab = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        lab.setOpaque(m_isOpaque);
        lab.setHorizontalAlignment(SwingConstants.CENTER);
        // Unboxing a null value throws NullPointerException, and a non-Integer value throws
        // ClassCastException.
        if( (Integer)value == 1) {
             lab.setText("");
            lab.setIcon(REGISTRATION_TOURNAMENT);
        }
        else if( (Integer)value == 2) {
            lab.setText("");
            lab.setIcon(STARTED_TOURNAMENT);
        }
        else if( (Integer)value == 3){
            lab.setText("");
            lab.setIcon(FINISHED_TOURNAMENT);
        }
        else
            lab.setText("ERROR");

        return lab;
    }
}
