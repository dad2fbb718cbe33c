/*
 * Polvista bid built on PasOrder. It keeps the -1 value and trick count but writes its own XML
 * type, and it sends processing and vist-step choice to the polvista handlers. Its inherited
 * head-panel label uses the overridden getLabel, so it shows the "PolVista" text.
 */
package com.aldetor.server.pref;

import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.FormLabel;
import com.aldetor.server.belot.GameState;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class PolvistaOrder extends PasOrder implements AnsweringOrder {
	
	public String toXML(boolean fromSuper) {
		String xml = "";
		if( ! fromSuper )
			xml += "<option name=\"type\" value=\"half_vist_order\" />";
		// super.toXML(true) adds nothing, so the result is just this type option, or empty when
		// fromSuper is true.
		return xml + super.toXML(true);
	}
	
	public int value() {return -1;}
	
	/**
	 * Unlike PasOrder.process, it does not call processVMordu; only the state's processPolvista
	 * runs.
	 */
	public void process(GameState state, TrickGameUser user, GameParty party) {
		((PrefState)state).processPolvista((PrefGameUser)user);
	}

	public int getTricks() {return -1;}

	public JComponent getLabel(boolean full) {
		JLabel ret = new FormLabel(RS.getString("PolVista"));
		ret.setHorizontalAlignment(SwingConstants.CENTER);
		return ret;
	}
	
	public VistStep getVistStep(VistStep step){
		return step.getPolvistaStep();
	}
	
    @Override
    public String toString() {
	return RS.getString("PolVista");
    }
    
    public boolean isPolvista() {
    	return true;
    }
}
