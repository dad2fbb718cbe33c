/*
 * Game message for a player choosing raspasi; process finds the PrefGame and calls slovo for the
 * sender with the fixed value -1.
 */
package com.aldetor.client.messages;

import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.Server;
import com.aldetor.server.messages.GameServerMessage;
import com.aldetor.server.pref.PrefGame;
import com.aldetor.server.pref.PrefGameUser;

/**
 * user makes raspasi
 */
public class RaspasiSlovoMessage implements GameServerMessage {
    
    long gameId = -1;

    public RaspasiSlovoMessage(long g) {
        this.gameId = g;
    }

    public void process(Server server, ConnectionWithClient connection) throws Exception {
	PrefGame game = (PrefGame) server.getGame(gameId);
	PrefGameUser user = (PrefGameUser) game.getGameUser(connection.user);
	game.slovo( user, -1 );
    }

    public long getGameId() {
        return this.gameId;
    }

    public String toString() {
        String ret = "stop "+ gameId;
        return ret ;
    }

}
