/*
 * Records that the sending player has answered "yes" in a card game. It also flags their seat's
 * log message to be cleared. A sender without a seat in the game causes no change.
 */
package com.aldetor.client.messages;

import com.aldetor.server.AbstractCardGame;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.GameUser;
import com.aldetor.server.messages.GameServerMessage;

public class SelectLocationMessage implements GameServerMessage {
    long gameId = -1;
    int pos = -1;

    public SelectLocationMessage(long g, int s) {
        gameId = g;
        pos = s;
    }

    public void process(com.aldetor.server.Server server, ConnectionWithClient connection) throws Exception{
        AbstractCardGame pg = (AbstractCardGame)server.getGame(gameId);
        GameUser fromUser = pg.getGameUser(connection.user);
        if (fromUser != null) {
            fromUser.clearLogMessage = true;
            // The answer is always true; this message carries no negative choice.
            pg.setUserResponse(fromUser, true);
        }
    }

    public long getGameId() {
        return gameId;
    }

    public String toString() {
        String ret = "select location " + gameId ;
        return ret;
    }

}
