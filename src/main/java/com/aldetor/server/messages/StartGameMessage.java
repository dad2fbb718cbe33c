/*
 * Runs on the server when a client confirms a game start: it finds the game by id, maps the
 * connection's user to that game's GameUser and records a true response for that user.
 */
package com.aldetor.server.messages;

import com.aldetor.server.AbstractGame;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.GameUser;
import com.aldetor.server.Server;

public class StartGameMessage implements GameServerMessage {

    final long gameId;
    public StartGameMessage(long g) {
        gameId = g;
    }

    public void process(Server server, ConnectionWithClient connection) throws Exception {
        AbstractGame game = server.getGame(gameId);
        GameUser fromUser = game.getGameUser(connection.user);
        game.setUserResponse(fromUser, true);
    }

    public long getGameId() {
        return gameId;
    }

    public String toString() {
        return "StartGameMessage{" +
                "gameId=" + gameId +
                '}';
    }
}
