/*
 * Passes the sending player's yes/no answer to an offer in a Pref game on to that game's response
 * handling. It assumes the game id refers to a Pref game and that the sender is seated in it.
 */
package com.aldetor.client.messages;

import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.messages.GameServerMessage;
import com.aldetor.server.pref.PrefGame;
import com.aldetor.server.pref.PrefGameUser;

public class SlovoOfferResponseMessage implements GameServerMessage {
    long gameId = -1;
    boolean response = false;

    public SlovoOfferResponseMessage(long g, boolean b) {
        gameId = g;
        response = b;
    }

    public void process(com.aldetor.server.Server server, ConnectionWithClient connection) throws Exception{
        // Both casts require a PrefGame and a PrefGameUser.
        PrefGame pg = (PrefGame)server.getGame(gameId);
        PrefGameUser fromUser = (PrefGameUser) pg.getGameUser(connection.user);
        pg.response(fromUser, response);
    }

    public long getGameId() {
        return gameId;
    }

    public String toString() {
        String ret = "raspasi offer response " + gameId ;
        return ret;
    }

}
