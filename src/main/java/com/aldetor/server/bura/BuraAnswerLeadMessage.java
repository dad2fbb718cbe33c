/*
 * Carries an answering player's cards for up to three table positions. Processing finds the game
 * and the sender's game user, then passes each non-null card to the game's lead with its position
 * 0, 1 or 2 and one shared open flag.
 */
package com.aldetor.server.bura;

import com.aldetor.server.Card;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.Server;
import com.aldetor.server.messages.GameServerMessage;

public class BuraAnswerLeadMessage
	implements GameServerMessage
{
	private final long gameId;
    private final Card card1;
    private final Card card2;
    private final Card card3;
	private final boolean open;
	
	public BuraAnswerLeadMessage(long gameId, Card card1, Card card2, Card card3, boolean open)
	{
        this.gameId = gameId;
        this.card1 = card1;
        this.card2 = card2;
        this.card3 = card3;
        this.open = open;
    }

    public void process(Server server, ConnectionWithClient connection) throws Exception
	{
        BuraGame game = (BuraGame) server.getGame(gameId);
        BuraGameUser user = (BuraGameUser) game.getGameUser(connection.user);
        // Cards go in position order; a null card makes no call for its position.
        if (card1 != null) game.lead(card1, user, 0, open);
        if (card2 != null) game.lead(card2, user, 1, open);
        if (card3 != null) game.lead(card3, user, 2, open);
	}

	public long getGameId()
	{
		return gameId;
	}
}
