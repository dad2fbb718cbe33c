package com.aldetor.client.table;

import com.aldetor.client.messages.NumberSlovoMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.SlovoChoice;
import com.aldetor.gui.common.ModalWindowHolder;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JDialog;

/**
 * On a mizer, the vistujushij's choice of how many tricks the declarer is given.
 */
public class MizerOtdajomSlovoWindow extends SlovoChoice {
	public MizerOtdajomSlovoWindow(JDialog d, int f, int t, long gam, RemoteUser rem, JButton but, Component glass, ModalWindowHolder holder) {
		super(d, RS.getString("Otdaju {0} vzjatok"), f, t, rem, gam, but, RS.getString("Otdaju vse"), glass, holder);
	}
	public void sendMessage(boolean b, int resp, boolean ostalnieVzjatki) throws Exception {
		if (b) remoteUser.send(new NumberSlovoMessage(gameId, resp, ostalnieVzjatki, "Otdajom"));
	}
}
