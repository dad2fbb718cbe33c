/*
 * In a Durak game, records that the sending player takes the cards in the current party. The game
 * id must refer to a Durak game.
 */
package com.aldetor.client.messages;

import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.durak.DurakGame;
import com.aldetor.server.durak.DurakGameUser;
import com.aldetor.server.messages.GameServerMessage;

public class TakeCardsMessage implements GameServerMessage {
    long gameId = -1;

    public TakeCardsMessage(long g) {
        gameId = g;
    }

    public void process(com.aldetor.server.Server server, ConnectionWithClient connection) throws Exception{
        DurakGame pg = (DurakGame)server.getGame(gameId);
        DurakGameUser user = (DurakGameUser) pg.getGameUser(connection.user);
        
        // Recorded on the party through setUserBeru, not on the game.
        pg.getParty().setUserBeru(user);
    }

    public long getGameId() {
        return gameId;
    }

    public String toString() {
        String ret = "take cards " + gameId ;
        return ret;
    }

}
