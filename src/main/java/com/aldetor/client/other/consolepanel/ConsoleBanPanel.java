/*
 * Ban-duration form with three rows: an hours combo from 0 to 23, a minutes combo from 0 to 59,
 * and a checkbox labelled by the "constant" resource, all under a titled border. getInputTime
 * turns the choice into a Timestamp whose millisecond value holds a length of time, not a calendar
 * date.
 */
package com.aldetor.client.other.consolepanel;

import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.FormCheckBox;
import com.aldetor.gui.common.FormComboBox;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.sql.Timestamp;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class ConsoleBanPanel extends JPanel {
    private final FormComboBox hours;
    private final FormComboBox minutes;
    private final FormCheckBox constantBan;

    public ConsoleBanPanel() {
        // Three rows, one per sub-panel, with 5 px horizontal and 2 px vertical gaps.
        super(new GridLayout(3, 1, 5, 2));
        setOpaque(true);

        Vector h = new Vector();
        // Items are stored as strings, and getInputTime parses the selected one back to a number.
        for (int i = 0; i < 24; i++) h.add(String.valueOf(i));

        Vector m = new Vector();
        for (int i = 0; i < 60; i++) m.add(String.valueOf(i));

        hours = new FormComboBox(h);
        hours.setSelectedIndex(0);
        hours.setPreferredSize(new Dimension(40, 20));

        minutes = new FormComboBox(m);
        minutes.setSelectedIndex(0);
        minutes.setPreferredSize(new Dimension(40, 20));

        JPanel p1 = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
        p1.add(hours);
        p1.add(new JLabel(RS.getString("hours")));

        add(p1);

        JPanel p2 = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
        p2.add(minutes);
        p2.add(new JLabel(RS.getString("minutes")));

        add(p2);

        constantBan = new FormCheckBox(RS.getString("constant"), false);

        JPanel p3 = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
        p3.add(constantBan);

        add(p3);

        setBorder(new ConsoleTitleBorder(RS.getString("Ban")));
    }

    public Timestamp getInputTime() {
        // When the checkbox is set, the combos are ignored and a fixed 777,600,000,000 ms is
        // returned. The long literal keeps the product from overflowing int.
        if (constantBan.isSelected())
            return new Timestamp(9 * 24 * 3600 * 1000000l);

        // Example: 2 hours and 30 minutes give 7,200,000 + 1,800,000 = 9,000,000 ms.
        long h = Long.parseLong(hours.getSelectedItem().toString()) * 3600000l;
        long m = Long.parseLong(minutes.getSelectedItem().toString()) * 60000l;
        return new Timestamp(h + m);
    }
}
