/*
 * Draws one read-only row of two text cells into a caller's panel, for a layout that places
 * components two per row. Each cell wraps a ConventionLabel in a transparent BorderLayout panel,
 * with thin strips coloured by the convention.border.color property. The first cell gets a right
 * strip and a bottom strip, and the second only a bottom one, so the rows look like a ruled grid.
 */
package com.aldetor.client.convention;

import com.aldetor.client.resource.PropertyUtils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.Box;
import javax.swing.JPanel;

public final class ConventionRecord implements ConventionOption {

    private final ConventionLabel lab1;
    private final ConventionLabel lab2;
    private final int optionId;

    /**
     * The number is shown as its decimal text, so 42 becomes "42".
     */
    public ConventionRecord (String s, int s2, int op) {
        this(s, String.valueOf(s2), op);
    }

    public ConventionRecord (String s, String s2, int op) {
        this.lab1 = new ConventionLabel(s);
        this.lab2 = new ConventionLabel(s2);
        optionId = op;
    }

    public final void show(JPanel can) {
        JPanel pan = new JPanel(new BorderLayout());
        pan.setOpaque(false);
        pan.add(lab1, BorderLayout.CENTER);
        JPanel bord = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        bord.setBackground(PropertyUtils.getColorProperty(
                "convention.border.color"));
        // A one-pixel strut gives the otherwise empty panel its size, which turns it into a
        // one-pixel coloured line.
        bord.add(Box.createHorizontalStrut(1));
        pan.add(bord, BorderLayout.EAST);
        JPanel bord2 = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        bord2.setBackground(PropertyUtils.getColorProperty(
                "convention.border.color"));
        bord2.add(Box.createVerticalStrut(1));
        pan.add(bord2, BorderLayout.SOUTH);
        can.add(pan);

        JPanel pan2 = new JPanel(new BorderLayout());
        pan2.setOpaque(false);
        pan2.add(lab2, BorderLayout.CENTER);
        JPanel bord20 = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        bord20.setBackground(PropertyUtils.getColorProperty(
                "convention.border.color"));
        bord20.add(Box.createVerticalStrut(1));
        pan2.add(bord20, BorderLayout.SOUTH);
        can.add(pan2);
    }

    public final int getOptionId() {
        return optionId;
    }
}
