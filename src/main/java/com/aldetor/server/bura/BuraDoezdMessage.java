/*
 * Client request for doezd in a Bura game. Processing finds the game by id, gets the sender's game
 * user from the connection and hands it to processDoezd.
 */
package com.aldetor.server.bura;

import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.Server;
import com.aldetor.server.messages.GameServerMessage;

public class BuraDoezdMessage implements GameServerMessage {
    private final long gameId;


    public BuraDoezdMessage(long gameId) {
        this.gameId = gameId;
    }

    public void process(Server s, ConnectionWithClient withClient) throws Exception {
        // The cast needs the id to name a BuraGame.
        BuraGame game = (BuraGame) s.getGame(this.gameId);
        BuraGameUser user = (BuraGameUser) game.getGameUser(withClient.user);
        game.processDoezd(user);
    }

    public long getGameId() {
        return this.gameId;
    }
}
