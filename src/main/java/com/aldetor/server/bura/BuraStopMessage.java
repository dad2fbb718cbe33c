/*
 * Handles a client request to stop in a Bura game: it looks up the game by id, resolves the
 * sending connection's user to that game's participant, and passes the stop to the game's party.
 */
package com.aldetor.server.bura;

import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.Server;
import com.aldetor.server.messages.GameServerMessage;

public class BuraStopMessage implements GameServerMessage {

    private final long gameId;

    public BuraStopMessage(long gameId) {
        super();
        this.gameId = gameId;
    }

    public void process(Server server, ConnectionWithClient connection) throws Exception {
        BuraGame game = (BuraGame) server.getGame(gameId);
        BuraGameUser user = (BuraGameUser) game.getGameUser(connection.user);
        game.getParty().stop(user);
    }

    public long getGameId() {
        return gameId;
    }
}
