/*
 * Shows fixed text as an option row whose id is -1. Each content call builds a new panel around
 * the same label and keeps it in ret, which setVisible then acts on.
 */
package com.aldetor.client.convention;

import com.aldetor.client.other.SelectableContent;
import com.aldetor.gui.common.FormLabel;

import java.awt.FlowLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class ConventionLabelOption implements SelectableContent {
    private final FormLabel nadengi;
    private JPanel ret;

    public ConventionLabelOption(String lab) {
        nadengi = new FormLabel(lab);
    }

    public final JPanel getStaticContent() {
        ret = new JPanel();
        ret.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 1));
        ret.setOpaque(false);
        ret.add(nadengi);
        return ret;
    }


    /**
     * Adding the shared label here moves it out of any panel built earlier, since a Swing
     * component has only one parent.
     */
    public final JComponent getDynamicContent() {
        ret = new JPanel();
        ret.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 3));
        ret.setOpaque(false);
        ret.add(nadengi);
        return ret;
    }

    public final void setVisible(boolean b) {
        ret.setVisible(b);
    }

    public final int getOptionId() {
        return -1;
    }
}
