package com.aldetor.server.pref;

import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.FormLabel;
import com.aldetor.server.belot.GameState;
import com.aldetor.server.gamesave.XMLElement;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * The "vist" answer to a contract; like a pass it has no value and no trick count.
 */
public class VistOrder extends Order implements AnsweringOrder {

	public String toXML(boolean fromSuper) {
		String xml = "";
		if( ! fromSuper )
			xml += "<option name=\"type\" value=\"vist_order\" />";
		return xml;
	}
	public void fromXML(XMLElement parsed) {}

	public int value() {return -1;}

	public void process(GameState state, TrickGameUser user, GameParty party) throws Exception {
		((PrefState)state).processVist((PrefGameUser)user);
	}

	public int getTricks() {return -1;}

	public JComponent getLabel(boolean full) {
		JLabel ret = new FormLabel(RS.getString("Vist"));
		ret.setHorizontalAlignment(SwingConstants.CENTER);
		return ret;
	}

	public JLabel getLabelForHeadPanel(){
		return (JLabel)getLabel(false);
	}

	public VistStep getVistStep(VistStep step) {
		return step.getVistStep();
	}

	public String toString() {
		return RS.getString("Vist");
	}

	public boolean isVist() {
		return true;
	}

	public String getIgrajuDoverjajuName() {
		return "Igraju";
	}
}
