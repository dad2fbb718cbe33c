/*
 * Shows the option's value as a money amount in the static view and leaves the editable view to
 * the parent class. When the option is off, the label shows ConventionSubWindow.getDaNet(false).
 * When it is on, the label text is cleaned and re-rendered through MoneyFormat.
 */
package com.aldetor.client.convention;

import com.aldetor.client.chat.ClientChat;
import com.aldetor.client.other.MoneyFormat;
import com.aldetor.client.resource.RS;

import java.awt.FlowLayout;
import java.text.Format;

import javax.swing.JPanel;

public class ConventionCombinedOptionWithMoney extends ConventionCombinedOption {

    public ConventionCombinedOptionWithMoney(String pTitle, String pParamValue,
            String pTitleSuffix, boolean isSelected, Format format, int pOptionID) {
        super(pTitle, pParamValue, pTitleSuffix, isSelected, format, pOptionID);
    }

    @Override
    public final JPanel getStaticContent() {
        this.ret = new JPanel();
        this.ret.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));
        this.ret.setOpaque(false);
        this.ret.add(this.title);
        this.ret.add(this.textLabel);
        if (!isSelected()) {
            this.textLabel.setText(ConventionSubWindow.getDaNet(false));
        } else {
            // Strips a leading "$", and reduces text ending in the localized "AL" with
            // ClientChat.getFirstStringAtString. For example, "$25" becomes "25", then 25.0, then
            // MoneyFormat.format(25.0). A remainder that is not numeric makes Double.parseDouble
            // throw NumberFormatException.
            String s = this.textLabel.getText().trim();
            if (s.startsWith("$")) {
                s = s.substring(1);
            }
            if (s.endsWith(RS.getString("AL"))) {
                s = ClientChat.getFirstStringAtString(s);
            }
            double money = Double.parseDouble(s);
            this.textLabel.setText(MoneyFormat.format(money));
        }
        return this.ret;
    }
}
