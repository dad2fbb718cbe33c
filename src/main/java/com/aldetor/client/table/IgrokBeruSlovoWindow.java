package com.aldetor.client.table;

import com.aldetor.client.messages.NumberSlovoMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.SlovoChoice;
import com.aldetor.gui.common.ModalWindowHolder;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

public class IgrokBeruSlovoWindow extends SlovoChoice{
	public IgrokBeruSlovoWindow(JDialog d, int f, int t, long gam, RemoteUser rem, JButton but, Component glass, ModalWindowHolder holder) {
		super(d, RS.getString("Beru {0} vzjatok"), f, t, rem, gam, but, RS.getString("I take them all"), glass, holder);
	}
	public void sendMessage(boolean b, int resp, boolean ostalnieVzjatki) throws Exception {
		// Nothing is sent when b is false.
		if (b) remoteUser.send(new NumberSlovoMessage(gameId, resp, ostalnieVzjatki, ""));
	}
	public static void main (String[] p) {
		// Demo opening the dialog for 1 to 10 with a null remote user and an empty holder.
		IgrokBeruSlovoWindow win = new IgrokBeruSlovoWindow(new JDialog(), 1, 10, 123, null, new JButton(), new JLabel(), ModalWindowHolder.EMPTY);
		win.setLocation(100, 100);
		win.setVisible(true);
	}
}
