/*
 * Order that differs from VistOrder only in its XML type tag and its display, which uses the
 * localized Igraju string for both the label and toString.
 */
package com.aldetor.server.pref;

import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.FormLabel;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class MizerVistOrder extends VistOrder {

    /**
     * The type option is written only when no subclass is building the XML, and VistOrder is
     * called with fromSuper true so it adds no second type.
     */
    public String toXML(boolean fromSuper) {
        String xml = "";
        if (!fromSuper) {
            xml += "<option name=\"type\" value=\"mizer_vist_order\" />";
        }
        return xml + super.toXML(true);
    }

    public JComponent getLabel(boolean full) {
        JLabel ret = new FormLabel(RS.getString("Igraju"));
        ret.setHorizontalAlignment(SwingConstants.CENTER);
        return ret;
    }

    /**
     * Reuses the centered trade-window label; the cast holds because getLabel always builds a
     * FormLabel, which is assigned to a JLabel.
     */
    public JLabel getLabelForHeadPanel() {
        return (JLabel) getLabel(false);
    }

    public String toString() {
        return RS.getString("Igraju");
    }

}
