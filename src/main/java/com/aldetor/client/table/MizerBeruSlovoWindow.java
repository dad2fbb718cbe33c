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
 * On a mizer, the declarer's choice of how many tricks he takes.
 */
public class MizerBeruSlovoWindow extends SlovoChoice {
	public MizerBeruSlovoWindow(JDialog d, int f, int t, long gam, RemoteUser rem, JButton but, Component glass, ModalWindowHolder holder) {
		super(d, RS.getString("Beru {0} vzjatok"), f, t, rem, gam, but, RS.getString("Beru ostavshiesja"), glass, holder);
	}
	public void sendMessage(boolean b, int resp, boolean ostalnieVzjatki) throws Exception {
		if (b) remoteUser.send(new NumberSlovoMessage(gameId, resp, ostalnieVzjatki, "Beru"));
	}
}
