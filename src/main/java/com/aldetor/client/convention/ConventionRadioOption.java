/*
 * Presents a labelled yes/no choice as two radio buttons in one ButtonGroup, in two forms: an
 * editable panel with the buttons, and a read-only panel with the label and the text of an answer.
 * The yes button carries the state, so isSelected and doClick go through it, while setSelected
 * sets both buttons and refreshes the read-only text. Each content getter builds a new panel and
 * stores it in ret, which setVisible and isVisible then act on, so one getter must run before
 * those two.
 */
package com.aldetor.client.convention;

import com.aldetor.client.other.SelectableContent;
import com.aldetor.gui.common.FormLabel;
import com.aldetor.gui.common.FormRadioButton;

import java.awt.FlowLayout;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class ConventionRadioOption implements SelectableContent {

    protected final JRadioButton nadengiYes;

    protected final JRadioButton nadengiNo;

    private FormLabel nadengi;

    private final FormLabel textLabel;

    /**
     * Holds whichever panel was built last and is null until a content getter runs. The option
     * label goes into both panels, and a Swing component has only one parent at a time, so
     * building one panel takes the label out of the other.
     */
    private JPanel ret;

    private final int optionId;

    public ConventionRadioOption(String lab, String yes, String no,
            boolean sel, int op) {
        nadengi = new FormLabel(lab);
        nadengiYes = new FormRadioButton(yes);
        nadengiNo = new FormRadioButton(no);
        ButtonGroup nadengiGroup = new ButtonGroup();
        nadengiGroup.add(nadengiYes);
        nadengiGroup.add(nadengiNo);
        nadengiYes.setSelected(sel);
        nadengiNo.setSelected(!sel);
        textLabel = new FormLabel(nadengiYes.getText());
        optionId = op;
    }

    /**
     * Both buttons are set because calling setSelected(false) on a selected button in a
     * ButtonGroup leaves it selected, and only selecting the other button switches the answer. For
     * example, setSelected(false) selects no and shows the no text.
     */
    public void setSelected(boolean sel) {
        nadengiYes.setSelected(sel);
        nadengiNo.setSelected(!sel);
        if(sel) {
            textLabel.setText(nadengiYes.getText());
        }
        else {
            textLabel.setText(nadengiNo.getText());
        }
    }

    public final boolean isSelected() {
        return nadengiYes.isSelected();
    }

    public JPanel getStaticContent() {
        ret = new JPanel();
        ret.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));
        ret.setOpaque(false);
        ret.add(nadengi);
        ret.add(textLabel);
        return ret;
    }

    public JComponent getDynamicContent() {
        ret = new JPanel();
        ret.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));
        ret.setOpaque(false);
        ret.add(nadengi);
        ret.add(nadengiYes);
        ret.add(nadengiNo);
        return ret;
    }

    /**
     * The same listener goes on both buttons, so it hears a click on either answer.
     */
    public final void addActionListener(ActionListener list) {
        nadengiYes.addActionListener(list);
        nadengiNo.addActionListener(list);
    }

    public final void setVisible(boolean b) {
        ret.setVisible(b);
    }

    public final int getOptionId() {
        return optionId;
    }

    public final String toString() {
        return nadengi.getText();
    }

    /**
     * Clicks yes, which selects it and fires the action listeners as a user click would.
     */
    public final void doClick() {
        nadengiYes.doClick();
    }

    public final boolean isVisible() {
        return ret.isVisible();
    }

    public final void setEnabled(boolean b) {
        nadengiNo.setEnabled(b);
        nadengiYes.setEnabled(b);
    }

    public final void setRadioButtonsVisible(boolean b) {
        nadengiNo.setVisible(b);
        nadengiYes.setVisible(b);
    }

    public final void setOptionText(String text) {
        nadengi.setText(text);
    }

    public final JRadioButton getYesButton() {
        return nadengiYes;
    }

    public final JRadioButton getNoButton() {
        return nadengiNo;
    }

}
