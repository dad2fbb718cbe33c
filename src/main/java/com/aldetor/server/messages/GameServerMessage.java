package com.aldetor.server.messages;

/**
 * getGameId lets the server route the message to one game.
 */
public interface GameServerMessage extends ServerMessage {
    /**
     * Идентификатор игры, для которой предназначено данное сообщение.
     */
    long getGameId();
}
