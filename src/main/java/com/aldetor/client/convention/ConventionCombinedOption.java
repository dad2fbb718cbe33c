/*
 * Builds an option row with a title, a checkbox and a numeric text field, plus a read-only label
 * that shows either the value or ConventionSubWindow.getDaNet(false) when the option is off. The
 * checkbox enables and disables the field, and setSelected repeats that step for changes made in
 * code. getStaticContent and getDynamicContent each build a new panel into ret and reuse the same
 * title component, which Swing moves into whichever panel was built last. getInt and getFloat
 * parse the field's current text.
 */
package com.aldetor.client.convention;

import com.aldetor.client.other.SelectableContent;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.FormCheckBox;
import com.aldetor.gui.common.FormLabel;
import com.aldetor.gui.common.NumberTextField;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.Format;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class ConventionCombinedOption implements SelectableContent {
    private final JCheckBox optionSelector;
    protected final FormLabel title;
    protected final FormLabel textLabel;
    protected JPanel ret;
    private final int optionId;
    private final FormLabel afterLab;
    private final NumberTextField optionValue;

    public ConventionCombinedOption(final String pTitle, final String pParamValue,
            final String pTitleSuffix, final boolean isSelected, final Format format, final int pOptionID) {
        this.title = new FormLabel(pTitle);
        this.optionSelector = new FormCheckBox();
        this.optionSelector.setSelected(isSelected);
        
        this.textLabel = new FormLabel(pParamValue);
        this.afterLab = new FormLabel(pTitleSuffix);

        // The Format is handed to NumberTextField, and the field starts out enabled only if the
        // option starts out selected.
        this.optionValue = new NumberTextField(format);
        this.optionValue.setColumns(10);
        this.optionValue.setEnabled(isSelected);
        this.optionValue.setText(pParamValue);

        this.optionId = pOptionID;
        this.optionSelector.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(final ActionEvent event) {
                setTextVisible(optionSelector.isSelected());
            }
        });
    }

    /**
     * The field always gets s. The label first gets getDaNet(isSelected()) and is then
     * overwritten, so its final text is s when the option is selected and getDaNet(false) when it
     * is not. For example, setText("30") on an unselected option leaves the field at "30" and the
     * label at getDaNet(false).
     */
    public final void setText(final String s) {
        this.optionValue.setText(s);
        this.textLabel.setText(ConventionSubWindow.getDaNet(isSelected()));
        if (isSelected()) {
            this.textLabel.setText(s);
        }
        if (!isSelected()) {
            this.textLabel.setText(ConventionSubWindow.getDaNet(false));
        }
    }

    /**
     * Calls setTextVisible itself, because setSelected on the checkbox fires no ActionEvent and
     * the constructor's listener would not run.
     */
    public final void setSelected(final boolean sel) {
        this.optionSelector.setSelected(sel);
        this.setTextVisible(sel);
    }
    
    /**
     * Affects only the checkbox; the text field's enabled state is unchanged.
     */
    public final void setEnabled(final boolean sel) {
        this.optionSelector.setEnabled(sel);
    }
    /**
     * Hides the checkbox without changing its state, so isSelected and the field's enabled state
     * keep their current values.
     */
    public final void disableSelector(){
        this.optionSelector.setVisible(false);
    }

    public final boolean isSelected() {
        return this.optionSelector.isSelected();
    } 

    @Override
    public JPanel getStaticContent() {
        this.ret = new JPanel();
        this.ret.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));
        this.ret.setOpaque(false);
        this.ret.add(this.title);
        this.ret.add(this.textLabel);
        
        // When the title equals the localized "Fisher:" string and the option is on, a localized
        // "sec." label is appended after the value. An unselected option of any title, Fisher
        // included, has its label replaced by getDaNet(false).
        if (this.title.getText().equals(RS.getString("Fisher:")) && isSelected() ){
            this.ret.add( new FormLabel(" " + RS.getString("sec.")));
        }else{
            if (!isSelected()) {
                this.textLabel.setText(ConventionSubWindow.getDaNet(false));
            }
        }
  
        return this.ret;
    }

    @Override
    public JComponent getDynamicContent() {
        this.ret = new JPanel();
        this.ret.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));
        this.ret.setOpaque(false);
        this.ret.add(this.title);
        this.ret.add(this.optionSelector);
        this.ret.add(this.optionValue);
        this.ret.add(this.afterLab);

        return this.ret;
    }

    public final void addActionListener(final ActionListener list) {
        this.optionSelector.addActionListener(list);
    }

    @Override
    public final void setVisible(final boolean b) {
        this.ret.setVisible(b);
    }

    @Override
    public final int getOptionId() {
        return this.optionId;
    }

    public final void setTextVisible(final boolean selected) {
        this.optionValue.setEnabled(selected);
    }

    /**
     * There is no catch, so empty or non-numeric field text throws NumberFormatException to the
     * caller. The same holds for getInt, which also rejects decimals such as "2.5".
     */
    public final float getFloat() { 
            return Float.parseFloat(this.optionValue.getText());    
    }

    public final int getInt() {
        return Integer.parseInt(this.optionValue.getText());
    }

    /**
     * Float.toString renders 12.5f as "12.5" and 3f as "3.0". The text then goes through setText,
     * so the label follows the selection rule there.
     */
    public void setValue(final float cenaVista) {
        this.setText(Float.toString(cenaVista));
    }


}
