/*
 * Builds a padded, styled text label inside a panel, taking its colors, font face and size from
 * convention properties.
 */
package com.aldetor.client.convention;

import com.aldetor.client.resource.PropertyUtils;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

final class ConventionLabel extends JPanel {

    /**
     * Shows the number in decimal, so 12 becomes "12".
     */
    public ConventionLabel(int i) {
        this("" + i);
    }

    public ConventionLabel(String name) {
        JLabel lab = new JLabel();
        // A JLabel is transparent by default; without this the background color would not paint.
        lab.setOpaque(true);
        lab.setBackground(PropertyUtils.getColorProperty("convention.bg.color"));
        lab.setFont(new Font(PropertyUtils.getStringProperty("convention.font.face"), Font.PLAIN, PropertyUtils.getIntProperty("convention.font.size")));
        lab.setForeground(PropertyUtils.getColorProperty("convention.font.color"));
        lab.setText(name);
        // Pads 3 pixels above and below and 5 at each side, and the BorderLayout center lets the
        // label fill the panel.
        lab.setBorder(new EmptyBorder(3, 5, 3, 5));
        setLayout(new BorderLayout());
        add(lab, BorderLayout.CENTER);
    }
}
