/*
 * Builds a transparent panel on a NormalGridLayout created with 2, where label and data cells are
 * added in turn.
 */
package com.aldetor.gui.common;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

public final class GridDataPanel extends JPanel {
    public GridDataPanel() {
        setOpaque(false);
        NormalGridLayout lay = new NormalGridLayout(2);
        setLayout(lay);
    }

    public final void addLabel(Component comp) {
        // The wrapper fills the grid cell while BorderLayout.EAST pins the component to its right
        // edge. addData does the same against the left edge, so a label and its value meet at the
        // shared cell border.
        JPanel pan = new JPanel(new BorderLayout());
        pan.setOpaque(false);
        pan.add(comp, BorderLayout.EAST);
        add(pan);
    }

    public final void addData(Component comp) {
        JPanel pan = new JPanel(new BorderLayout());
        pan.setOpaque(false);
        pan.add(comp, BorderLayout.WEST);
        add(pan);
    }
}
