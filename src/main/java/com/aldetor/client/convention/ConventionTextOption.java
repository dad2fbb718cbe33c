/*
 * Presents a labelled number option in two forms: an editable panel with a ten-column
 * NumberTextField between a label and a trailing label, and a read-only panel with the label and a
 * text label. The read-only label shows the text last given to the constructor or to setText,
 * because setText writes both the field and that label. Each content getter stores its new panel
 * in ret, which setVisible then acts on.
 */
package com.aldetor.client.convention;

import com.aldetor.client.other.SelectableContent;
import com.aldetor.gui.common.FormLabel;
import com.aldetor.gui.common.NumberTextField;

import java.awt.FlowLayout;
import java.text.Format;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class ConventionTextOption implements SelectableContent,
        ConventionOption {

    protected final NumberTextField cenaVistaValue;

    protected final FormLabel cenaVistaText;

    protected final FormLabel cenaVista;

    protected final FormLabel afterLab;

    protected JPanel ret;

    protected int optionId = -1;

    public ConventionTextOption(String lab, String text, String afterLabel,
            int op, Format format) {
        cenaVista = new FormLabel(lab);
        afterLab = new FormLabel(afterLabel);
        cenaVistaValue = new NumberTextField(format);
        cenaVistaValue.setColumns(10);
        cenaVistaValue.setText(text);
        cenaVistaText = new FormLabel(cenaVistaValue.getText());
        optionId = op;
    }

    /**
     * Parses the field's current text as a decimal int, so an empty field or text such as 1.5
     * throws NumberFormatException.
     */
    public int getInt() {
        return Integer.parseInt(cenaVistaValue.getText());
    }

    public void setText(String s) {
        cenaVistaValue.setText(s);
        cenaVistaText.setText(s);
    }

    public JPanel getStaticContent() {
        ret = new JPanel();
        ret.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));
        ret.setOpaque(false);
        ret.add(cenaVista);
        ret.add(cenaVistaText);
        return ret;
    }

    public JComponent getDynamicContent() {
        ret = new JPanel();
        ret.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));
        ret.setOpaque(false);
        ret.add(cenaVista);
        ret.add(cenaVistaValue);
        ret.add(afterLab);
        return ret;
    }

    /**
     * A content getter must run first, because ret starts out null.
     */
    public final void setVisible(boolean b) {
        ret.setVisible(b);
    }

    public final int getOptionId() {
        return optionId;
    }

    public NumberTextField getTextField() {
        return cenaVistaValue;
    }
}
