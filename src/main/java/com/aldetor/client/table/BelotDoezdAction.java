/*
 * A list entry labelled by the "Doezd" resource string; executing it records a doezd word for the
 * player in the game's XML log and then has the game process it.
 */
package com.aldetor.client.table;

import com.aldetor.client.resource.RS;
import com.aldetor.server.belot.BelotGame;
import com.aldetor.server.belot.BelotGameUser;

public class BelotDoezdAction implements BelotSlovoAction
{
	@Override
	public String toString()
	{
		return RS.getString("Doezd");
	}

	@Override
	public void execute(BelotGame game, BelotGameUser gameUser) throws Exception
	{
		game.saveXMLtoDB("<player id=\"" + gameUser.getXmlId() + "\" slovo=\"doezd\" />");
		game.processDoezd(gameUser);
	}
	
}
