/*
 * Game message sent when a player clicks another player; it finds the PrefGame by id and passes
 * the sender's PrefGameUser and the chosen user id to lead, with the first two arguments null.
 */
package com.aldetor.client.messages;

import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.Server;
import com.aldetor.server.messages.GameServerMessage;
import com.aldetor.server.pref.PrefGame;
import com.aldetor.server.pref.PrefGameUser;

/**
 * user pressed on player
 */
public class PlayerSelectAnswerMessage implements GameServerMessage {
    
    long gameId = -1;
    /**
     * Id of the player who was clicked, not of the sender.
     */
    long userId;
    
    public PlayerSelectAnswerMessage(long g, long userId) {
        this.gameId = g;
        this.userId = userId;
    }
    
    public void process(Server server, ConnectionWithClient connection) throws Exception {
        PrefGame game = (PrefGame) server.getGame(gameId);
        PrefGameUser fromUser = (PrefGameUser) game.getGameUser(connection.user);
        game.lead( null,null,fromUser,userId);
    }
    
    public long getGameId() {
        return this.gameId;
    }
    
    public String toString() {
        String ret = "prikupnoj select user "+ gameId;
        return ret ;
    }
    
}
