/*
 * Marker interface for this game's states; it adds nothing to GameState.
 */
package com.aldetor.prefnew;

import com.aldetor.server.belot.GameState;

public interface PreferanceGameState  extends GameState{

}
