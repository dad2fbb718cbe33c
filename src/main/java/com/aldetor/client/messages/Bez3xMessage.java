/*
 * Server-side handling of a player's bez3x request, which is passed on to the preference game for
 * that player.
 */
package com.aldetor.client.messages;

import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.Server;
import com.aldetor.server.messages.GameServerMessage;
import com.aldetor.server.pref.PrefGame;
import com.aldetor.server.pref.PrefGameUser;

public class Bez3xMessage implements GameServerMessage
{
    long gameId = -1;
    public Bez3xMessage(long g)
    {
        gameId = g;      
    }
    
    public void process(Server server, ConnectionWithClient connection) throws Exception
    {
    	// The game must be a PrefGame and the sender's game user a PrefGameUser. A sender not in
    	// the game yields null, which setBez3x receives as is.
    	PrefGame game = (PrefGame) server.getGame(gameId);
    	PrefGameUser user = (PrefGameUser) game.getGameUser(connection.user);
    	game.setBez3x(user);
    }

    public long getGameId()
    {
        return gameId;
    }
    
    public String toString()
    {
        String ret = "accept convention " + gameId;
        return ret;
    }
}
