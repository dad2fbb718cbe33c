/*
 * Extends the yes/no option with a cost label appended to both panels, filled from a
 * ConventionOptionValues chosen by the type code. The label text comes from the values object, and
 * its colour follows the selection: white when yes is chosen, gray otherwise. Item listeners on
 * both buttons keep the colour right when the user clicks, and the overridden setSelected does the
 * same for changes made in code.
 */
package com.aldetor.client.convention;

import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.FormLabel;

import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class ConventionRadioOptionWithString extends ConventionRadioOption {

    private final ConventionOptionValues values;

    private final FormLabel costLabel;

    public ConventionRadioOptionWithString(String lab, String yes, String no,
            boolean sel, int op, int type) {
        super(lab, yes, no, sel, op);
        // Only type codes 0 and 2 are accepted; any other code, including 1, throws before the
        // object is finished.
        switch(type) {
            case 0:
                values = new SavingGameOptionValues();
                break;
            case 2:
                values = new ArbitrazhGameOptionValues();
                break;
            default:
                throw new RuntimeException("No such option at current class");
        }
        this.costLabel = new FormLabel(nadengiYes.getText());
        // The default from the values object replaces the sel argument that was given to the
        // superclass. The superclass constructor sets the buttons directly instead of calling
        // setSelected, so this override first runs here, once values and costLabel exist.
        setSelected(values.getDefaultValue());
        addSpecialListener();
    }

    public ConventionOptionValues getValues() {
        return values;
    }

    public void setSelected(boolean sel) {
        super.setSelected(sel);
        updateOptionString(sel);
    }

    public JPanel getStaticContent() {
        JPanel staticContent = super.getStaticContent();
        staticContent.add(costLabel);
        return staticContent;
    }

    public JComponent getDynamicContent() {
        JComponent dynamicContent = super.getDynamicContent();
        dynamicContent.add(costLabel);
        return dynamicContent;
    }

    private void addSpecialListener() {
        nadengiYes.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                updateOptionString(nadengiYes.isSelected());
            }
        });
        // A change fires an item event on both buttons. Selecting yes gives true from the yes
        // listener and !false, also true, from the no listener, so the two calls agree.
        nadengiNo.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                updateOptionString(!nadengiNo.isSelected());
            }
        });
    }

    private void updateOptionString(boolean sel) {
        String text = "  (" + RS.getString("Cost") + " " + values.getCosting()
                + " " + RS.getString("Fishk") + values.getFinishLetters() + ")"
                ;
        if(sel) {
            costLabel.setForeground(Color.WHITE);
        }
        else costLabel.setForeground(Color.GRAY);
        costLabel.setText(text);
    }
}
