/*
 * Offers a labelled choice among several radio buttons in one ButtonGroup, each paired with an int
 * from a parallel array. The editable panel shows every button, and the read-only panel shows only
 * the text of the selected one. The getters scan the buttons to find the selected position or its
 * paired int.
 */
package com.aldetor.client.convention;

import com.aldetor.client.other.SelectableContent;
import com.aldetor.gui.common.FormLabel;
import com.aldetor.gui.common.FormRadioButton;

import java.awt.FlowLayout;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class ConventionRadioOptionsGroup implements SelectableContent {

    private final FormLabel label;

    private final FormRadioButton[] buttons;

    private final int[] selOptions;

    private final int optionId;

    /**
     * selectedOptions must have at least as many entries as options, or the copy loop throws. Its
     * values are copied, so later changes to the caller's array do not reach this object. No
     * button starts out selected.
     */
    public ConventionRadioOptionsGroup(String lab, String[] options,
            int[] selectedOptions, int op) {
        label = new FormLabel(lab);
        buttons = new FormRadioButton[options.length];
        selOptions = new int[options.length];
        optionId = op;
        ButtonGroup grp = new ButtonGroup();

        for(int i=0; i< options.length; i++) {
            buttons[i] = new FormRadioButton(options[i]);
            selOptions[i] = selectedOptions[i];
            grp.add(buttons[i]);
        }
    }

    public JComponent getDynamicContent() {
        JPanel pan = new JPanel();
        pan.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));
        pan.add(label);
        for(int i=0; i< buttons.length; i++) {
            pan.add(buttons[i]);
        }
        return pan;
    }

    public JPanel getStaticContent() {
        JPanel pan = new JPanel();
        pan.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));
        pan.add(label);
        for(int i=0; i< buttons.length; i++) {
            if(buttons[i].isSelected()) {
                pan.add(new FormLabel(buttons[i].getText()));
                break;
            }
        }
        return pan;
    }

    public void setVisible(boolean b) {
    }

    public int getOptionId() {
        return optionId;
    }

    /**
     * Returns the int paired with the selected button, or -1 while none is selected. With paired
     * values {10, 20}, selecting the second button gives 20.
     */
    public int getSelectedValue() {
        for(int i=0; i < buttons.length; i++) {
            if(buttons[i].isSelected()) return selOptions[i];
        }
        return -1;
    }

    public int getSelectedIndex() {
        for(int i=0; i < buttons.length; i++) {
            if(buttons[i].isSelected()) return i;
        }
        return -1;
    }

    public void setSelectedIndex(int v) {
        setSelectedValue(v);
    }

    /**
     * v is used as a button index, the same as in setSelectedIndex, and must lie between 0 and
     * buttons.length - 1.
     */
    public void setSelectedValue(int v) {
        buttons[v].setSelected(true);
    }

}
