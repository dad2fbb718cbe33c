/*
 * In a Durak game, marks the sending player as stopping in the current party. The game id must
 * refer to a Durak game, so the game can decide what happens next.
 */
package com.aldetor.client.messages;

import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.durak.DurakGame;
import com.aldetor.server.durak.DurakGameUser;
import com.aldetor.server.messages.GameServerMessage;

public class StopMessage implements GameServerMessage {
    long gameId = -1;

    public StopMessage(long g) {
        gameId = g;
    }

    public void process(com.aldetor.server.Server server, ConnectionWithClient connection) throws Exception{
        DurakGame pg = (DurakGame)server.getGame(gameId);
        DurakGameUser user = (DurakGameUser) pg.getGameUser(connection.user);
        
        // The stop is recorded on the party object, not on the game itself.
        pg.getParty().setUserStop(user);
    }

    public long getGameId() {
        return gameId;
    }

    public String toString() {
        String ret = "stop " + gameId ;
        return ret;
    }

}
