/*
 * A serializable declared combination that acts on one player's game when executed.
 */
package com.aldetor.server.bura;

import java.io.Serializable;

public interface BuraConstruction extends Serializable {
    public void execute(BuraGame game, BuraGameUser user) throws Exception;
}
