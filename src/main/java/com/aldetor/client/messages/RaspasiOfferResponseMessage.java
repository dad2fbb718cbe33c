/*
 * Carries a player's yes or no answer to a raspasi offer; process looks up the PrefGame by id and
 * hands the sender's PrefGameUser and the answer to the game's response method.
 */
package com.aldetor.client.messages;

import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.Server;
import com.aldetor.server.messages.GameServerMessage;
import com.aldetor.server.pref.PrefGame;
import com.aldetor.server.pref.PrefGameUser;

/**
 * game offer response
 */
public class RaspasiOfferResponseMessage implements GameServerMessage {
    
    long gameId = -1;
    /**
     * The player's answer, passed unchanged to the game.
     */
    boolean response = false ;
    
    public RaspasiOfferResponseMessage(long g, boolean b) {
        this.gameId = g;
        this.response = b;
    }
    
    public void process(Server server, ConnectionWithClient connection) throws Exception {
        PrefGame game = (PrefGame) server.getGame(gameId);
        PrefGameUser fromUser = (PrefGameUser) game.getGameUser(connection.user);
        game.response( fromUser,response );
    }
    
    public long getGameId() {
        return this.gameId;
    }
    
    public String toString() {
        String ret = "raspasi offer response "+ gameId;
        return ret ;
    }
    
}
