package com.aldetor.server.bura;

import java.io.Serializable;

/**
 * A word a Bura player may say (a construction or doezd); it is sent to the client in the offer
 * list and run on the server for the player who chose it.
 */
public interface BuraSlovoAction extends Serializable {
    public void execute(BuraGame game, BuraGameUser user) throws Exception;
}
