/*
 * Records the player's viezd word as an XML entry through the game, then asks the game to process
 * it; toString returns the localized label.
 */
package com.aldetor.client.table;

import com.aldetor.client.resource.RS;
import com.aldetor.server.belot.BelotGame;
import com.aldetor.server.belot.BelotGameUser;

public class BelotViezdAction implements BelotSlovoAction {
	public String toString() {
		return RS.getString("Viezd");
	}
	
	public void execute(BelotGame game, BelotGameUser gameUser) throws Exception {
		game.saveXMLtoDB("<player id=\"" + gameUser.getXmlId() + "\" slovo=\"viezd\" />");
		game.processViezd(gameUser);
	}
}
