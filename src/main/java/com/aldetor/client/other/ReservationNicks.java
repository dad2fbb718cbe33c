/*
 * Pairs a nick label with its cancel button in one serializable object with public, mutable
 * fields.
 */
package com.aldetor.client.other;

import com.aldetor.gui.common.FormLabel;

import java.io.Serializable;

import javax.swing.JButton;

public class ReservationNicks implements Serializable {
	
	public FormLabel nick;
	public JButton cancelButton;
	
	public ReservationNicks (final FormLabel n,final JButton b) {
		this.nick = n;
		this.cancelButton = b;
	}
}
