/*
 * Carries a comment by the sender about another user and has the server store it under the sender.
 * The game id only identifies the table it came from.
 */
package com.aldetor.client.messages;

import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.messages.GameServerMessage;

public class SetCommentMessage implements GameServerMessage {

    final long gameId;
    final String comment;
    final long userId;

    public SetCommentMessage(long g, long userId, String c){
        gameId = g;
        // Truncates long text when the message is built, e.g. a 1500-character comment keeps its
        // first 1000 characters.
        if (c.length()>1000){
            comment = c.substring(0, 1000);
        }else {
            comment = c;
        }

        this.userId = userId;
    }

    public void process(com.aldetor.server.Server server, ConnectionWithClient connection) throws Exception{

        // save to User data
        server.updateComment(connection.user, userId, comment);
    }

    public long getGameId() {
        return gameId;
    }

    /**
     * Leaves out the comment text, which may be up to 1000 characters.
     */
    public String toString() {
        return "SetCommentMessage{" +
                "gameId=" + gameId +
                ", userId=" + userId +
                '}';
    }
}
