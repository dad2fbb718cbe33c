/*
 * Game state that applies a player's move at a board position.
 */
package com.aldetor.server.xo;

import com.aldetor.server.belot.GameState;

public interface XoGameState extends GameState {
    public void performMove(XoGameUser pUser, XoPosition pPosition) throws Exception;
}
