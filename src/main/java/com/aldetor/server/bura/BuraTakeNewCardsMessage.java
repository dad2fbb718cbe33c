/*
 * Handles a client's take-new-cards request. It looks up the game and the sender's participant in
 * that game, and silently drops the request when either is missing. Otherwise it forwards a stop
 * for that user to the game's party, which is the same call BuraStopMessage makes.
 */
package com.aldetor.server.bura;

import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.Server;
import com.aldetor.server.messages.GameServerMessage;

public class BuraTakeNewCardsMessage implements GameServerMessage {

    private final long gameId;

    public BuraTakeNewCardsMessage(long gameId) {
        super();
        this.gameId = gameId;
    }

    public void process(Server server, ConnectionWithClient connection) throws Exception {
        BuraGame game = (BuraGame) server.getGame(gameId);
        // An unknown or already removed game id ends processing here instead of failing further
        // down.
        if (game == null) {
            return;
        }
        BuraGameUser user = (BuraGameUser) game.getGameUser(connection.user);
        if (user == null) {
            return;
        }
        game.getParty().stop(user);
    }

    public long getGameId() {
        return gameId;
    }
}
