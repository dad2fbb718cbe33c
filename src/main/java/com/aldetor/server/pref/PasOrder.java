/*
 * Stands for the pass bid. It writes itself to XML as a type option, and when processed it calls
 * processVMordu on the party and then processPas on the game state. It shows as a centred label
 * with the "Pas" resource text, and PolvistaOrder builds on it.
 */
package com.aldetor.server.pref;

import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.FormLabel;
import com.aldetor.server.belot.GameState;
import com.aldetor.server.gamesave.XMLElement;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class PasOrder extends Order implements AnsweringOrder  {
	
	/**
	 * When fromSuper is true, a subclass is appending its parent's part, so nothing is added here;
	 * only the outermost class writes its type option.
	 */
	public String toXML(boolean fromSuper) {
		String xml = "";
		if( ! fromSuper )
			xml += "<option name=\"type\" value=\"pas_order\" />";
		return xml;
	}
	public void fromXML(XMLElement parsed) {}
	
	public int value() {return -1;}
	
	/**
	 * Both casts fail unless the state is a PrefState and the user a PrefGameUser.
	 */
	public void process(GameState gameState, TrickGameUser trickUser, GameParty party) throws Exception {
		PrefState state = (PrefState)gameState;
		PrefGameUser user = (PrefGameUser)trickUser;
		state.getParty().processVMordu(user);
		gameState.processPas(trickUser);
	}

	public int getTricks() {return -1;}

	public JComponent getLabel(boolean full) {
		JLabel ret = new FormLabel(RS.getString("Pas"));
		ret.setHorizontalAlignment(SwingConstants.CENTER);
		return ret;
	}

	public JLabel getLabelForHeadPanel(){
		// The cast holds because getLabel builds a FormLabel stored as a JLabel, both here and in
		// PolvistaOrder.
		return (JLabel)getLabel(false);
	}

	public VistStep getVistStep(VistStep step) throws Exception {
		return step.getPasStep();
	}
	
    @Override
    public String toString() {
	return RS.getString("Pas");
    }
    
    public boolean isPas() {
    	return true;
    }
    
    /**
     * Pas will produce no bazar.
     */
    public Order getBazarOrder(Order suit, Order kapo) {
    	// The suit and kapo arguments are ignored.
    	return this;
    }

	@Override
	public String getIgrajuDoverjajuName() {
		return "Doverjaju";
	}
}
