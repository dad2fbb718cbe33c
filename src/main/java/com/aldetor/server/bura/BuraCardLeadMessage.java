/*
 * Carries one card a client lays, with its table position and open flag; processing finds the game
 * and the sender's game user and passes all three on to the game's lead.
 */
package com.aldetor.server.bura;

import com.aldetor.server.Card;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.Server;
import com.aldetor.server.messages.GameServerMessage;

public class BuraCardLeadMessage
	implements GameServerMessage
{
	private final long gameId;
    private final Card lead;
	private final boolean open;
	private final int pos;
	
	public BuraCardLeadMessage(long gameId, Card lead, boolean open, int pos)
	{
        this.gameId = gameId;
        this.lead = lead;
        this.open = open;
        this.pos = pos;
    }

    public void process(Server server, ConnectionWithClient connection) throws Exception
	{
        BuraGame game = (BuraGame) server.getGame(gameId);
        BuraGameUser user = (BuraGameUser) game.getGameUser(connection.user);
        // No checks happen here; card, position and flag are passed on as received.
        game.lead(lead, user, pos, open);
	}

	public long getGameId()
	{
		return gameId;
	}
}
