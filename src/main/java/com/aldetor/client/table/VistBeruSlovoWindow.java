/*
 * Choice dialog built on SlovoChoice with a localized "{0}" caption and an extra "all" option.
 * sendMessage sends a NumberSlovoMessage with the chosen number and flag only when b is true; send
 * failures propagate to the caller.
 */
package com.aldetor.client.table;

import com.aldetor.client.messages.NumberSlovoMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.SlovoChoice;
import com.aldetor.gui.common.ModalWindowHolder;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JDialog;

public class VistBeruSlovoWindow extends SlovoChoice {
    public VistBeruSlovoWindow(
        JDialog d, int f, int t, long gam, RemoteUser rem, JButton but, Component glass,
        ModalWindowHolder holder) {
        super(
            d, RS.getString("Otdaju {0} vzjatok"), f, t, rem, gam, but,
            RS.getString("Otdaju vse"), glass, holder);
    }

    public void sendMessage(boolean b, int resp, boolean ostalnieVzjatki) throws Exception {
        if (b) {
            remoteUser.send(new NumberSlovoMessage(gameId, resp, ostalnieVzjatki, ""));
        }
    }
}
