/*
 * Abstract base that adds nothing to AbstractGameImpl; its constructor only forwards the id,
 * convention, creator and server.
 */
package com.aldetor.server;

import com.aldetor.client.convention.Convention;

public abstract class AbstractBoardGame extends AbstractGameImpl {

    protected AbstractBoardGame(long pGameId, Convention convention, GameUser creator, Server pServer) {
        super(pGameId, convention, creator, pServer);
    }
}
