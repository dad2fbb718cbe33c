/*
 * A word action that shows the localized "ramki 8" text. On execute it first logs a player element
 * with slovo="ramki8" to the game's database, then calls processRamkiNa8.
 */
package com.aldetor.client.table;

import com.aldetor.client.resource.RS;
import com.aldetor.server.belot.BelotGame;
import com.aldetor.server.belot.BelotGameUser;

public class BelotRamki8Action  implements BelotSlovoAction {

	@Override
	public String toString() {
		return RS.getString("ramki 8");
	}
	
	@Override
	public void execute(BelotGame game, BelotGameUser gameUser)
		throws Exception {
		game.saveXMLtoDB(
			"<player id=\""
				+ gameUser.getXmlId()
				+ "\" slovo=\"ramki8\" />");
		game.processRamkiNa8(gameUser);
	}

}
