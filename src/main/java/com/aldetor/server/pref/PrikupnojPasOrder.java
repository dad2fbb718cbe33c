/*
 * Pass order used by a prikupnoj. It serializes as a prikup_pas_order option plus the PasOrder
 * XML, reports -1 for both value and tricks, and shows an empty label. When processed, it calls
 * processVMordu on the party and then lets the state handle the prikupnoj.
 */
package com.aldetor.server.pref;

import com.aldetor.server.belot.GameState;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class PrikupnojPasOrder extends PasOrder {
	
	@Override
	public String toXML(boolean fromSuper) {
		String xml = "";
		if (!fromSuper) 
			xml += "<option name=\"type\" value=\"prikup_pas_order\" />";
		
		xml += super.toXML(true);
		return xml;
	}

	@Override
	public int value() {
		return -1;
	}

	@Override
	public void process(GameState gameState, TrickGameUser trickUser,
										GameParty party) {
		PrefState state = (PrefState)gameState;
		PrefGameUser user = (PrefGameUser)trickUser;
		state.getParty().processVMordu(user);
		state.processPrikupnoj(user);
	}

	@Override
	public int getTricks() {
		return -1;
	}

	@Override
	public String toString() {
		return "prik pas";
	}

	@Override
	public JComponent getLabel(boolean full) {
		return new JLabel("");
	}

	public boolean isZhlobskij() {
		return true;
	}

}
