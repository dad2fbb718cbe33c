/*
 * Builds an option row made of a caption, a checkbox and a combo box, and a read-only summary of
 * the chosen value. The checkbox turns the combo on and off, and getInt reads the combo's choice
 * back as a number. getStaticContent and getDynamicContent each build a new panel into the shared
 * field ret, and setVisible acts on whichever panel was built last. Both panels reuse the same
 * caption label. A Swing component has only one parent, so the caption moves into the most
 * recently built panel.
 */
package com.aldetor.client.convention;

import com.aldetor.client.other.SelectableContent;
import com.aldetor.gui.common.FormCheckBox;
import com.aldetor.gui.common.FormComboBox;
import com.aldetor.gui.common.FormLabel;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class ConventionCombinedComboOption implements SelectableContent {
    private final JCheckBox checkBoxSelector;
    private final FormLabel textSelector;
    private final FormLabel textLabel;
    private JPanel ret;
    private final int optionId;
    private final FormLabel afterLab;
    public FormComboBox comboSelector;

    public ConventionCombinedComboOption(String pOptionLabel, String pSelectedValue,
            String pAfterLabel, boolean isChecked, int pOptionId, Vector pValues) {
        this.textSelector = new FormLabel(pOptionLabel);
        this.checkBoxSelector = new FormCheckBox();

        // Keeps the combo's enabled state in step with the checkbox when the user clicks it.
        // JCheckBox.setSelected fires no ActionEvent, so the next line does not trigger this
        // listener, and the initial enabled state is set explicitly from isChecked further down.
        this.checkBoxSelector.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                comboSelector.setEnabled(checkBoxSelector.isSelected());
            }
        });
        this.checkBoxSelector.setSelected(isChecked);

        this.textLabel = new FormLabel(pSelectedValue);
        this.afterLab = new FormLabel(pAfterLabel);

        this.comboSelector = new FormComboBox(pValues);
        this.comboSelector.setEnabled(isChecked);
        this.comboSelector.setSelectedItem(pSelectedValue);
        // Adds 10 pixels to the combo's preferred width and keeps its preferred height. For
        // example, a preferred size of 80x22 becomes 90x22.
        this.comboSelector.setPreferredSize(new Dimension(this.comboSelector.getPreferredSize().width + 10, this.comboSelector.getPreferredSize().height));

        this.optionId = pOptionId;
    }

    public final void setCheckBoxVisible(boolean b) {
        this.checkBoxSelector.setVisible(b);
    }

    /**
     * Updates the combo selection and the summary label together, so the editable view and the
     * static view show the same value.
     */
    public final void setText(String s) {
        this.comboSelector.setSelectedItem(s);
        this.textLabel.setText(s);
    }

    /**
     * Changes only the checkbox. Because JCheckBox.setSelected fires no ActionEvent, the listener
     * registered in the constructor does not run, and the combo's enabled state is left as it was.
     */
    public final void setSelected(boolean sel) {
        this.checkBoxSelector.setSelected(sel);
    }

    public final boolean isSelected() {
        return this.checkBoxSelector.isSelected();
    } 

    @Override
    public JPanel getStaticContent() {
        // A new panel is built on every call. The null layout passed here is replaced by the
        // FlowLayout a few lines below.
        this.ret = new JPanel(null);
        this.ret.setOpaque(false);

        this.ret.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 1));
        this.ret.add(this.textSelector);
        this.ret.add(Box.createHorizontalStrut(3));
        this.ret.add(this.textLabel);

        return this.ret;
    }
 
    @Override
    public final JComponent getDynamicContent() {
        this.ret = new JPanel();
        this.ret.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 3));
        this.ret.setOpaque(false);
        this.ret.add(this.textSelector);
        this.ret.add(Box.createHorizontalStrut(3));
        this.ret.add(this.checkBoxSelector);
        this.ret.add(Box.createHorizontalStrut(3));
        this.ret.add(this.comboSelector);
        this.ret.add(Box.createHorizontalStrut(3));
        this.ret.add(this.afterLab);
  

        return this.ret;
    }

 

    /**
     * The listener is added after the constructor's listener, so on a user click the combo's
     * enabled state is updated before this listener runs.
     */
    public final void addActionListener(ActionListener list) {
        this.checkBoxSelector.addActionListener(list);
    }

    @Override
    public final void setVisible(boolean b) {
        // Requires getStaticContent or getDynamicContent to have run first, because ret stays null
        // until then.
        this.ret.setVisible(b);
    }

    @Override
    public final int getOptionId() {
        return this.optionId;
    }

    /**
     * Casts the selected item to String and parses it, returning 0 on any NumberFormatException.
     * For example, "12" yields 12 and "abc" yields 0. A null selection also yields 0, because
     * Integer.parseInt(null) throws NumberFormatException.
     */
    public final int getInt() {
        try {
            return Integer.parseInt((String)this.comboSelector.getSelectedItem());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

}
