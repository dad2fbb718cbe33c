/*
 * Carries a played card, a cover card, the game id and a user id to the server. There the card
 * game's lead handles them, together with the game user found from the sending connection.
 */
package com.aldetor.client.messages;

import com.aldetor.server.AbstractCardGame;
import com.aldetor.server.Card;
import com.aldetor.server.CardGameUser;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.Server;
import com.aldetor.server.messages.GameServerMessage;

public class CardLeadMessage implements GameServerMessage
{
    long gameId = -1;
    Card card = null;
    Card cover = null;
    /**
     * Passed to lead alongside the connection's own game user. The two are sent separately and
     * need not be the same user.
     */
    long userId;
    public CardLeadMessage(Card c, Card cov, long g, long userId)
    {
        gameId = g;
        card = c;
        cover = cov;
        this.userId = userId;
    }
    
    /**
     * The game must be an AbstractCardGame and the sender's game user a CardGameUser for the casts
     * to succeed.
     */
    public void process(Server server, ConnectionWithClient connection) throws Exception
    {
    	AbstractCardGame game = (AbstractCardGame) server.getGame(gameId);
    	CardGameUser thisGameUser = (CardGameUser) game.getGameUser(connection.user);
    	game.lead(card, cover, thisGameUser, userId );
    }

    public long getGameId()
    {
        return gameId;
    }
    
    public String toString()
    {
        String ret = "card lead " + card + " cover:"+cover+"  " + gameId;
        return ret;
    }
}
