/*
 * A game state that ignores every call. XoPreMoveState.start switches to it when game.isMoves() is
 * false. Both snapshot getters return null, so a party snapshot taken in this state restores the
 * board and players but adds nothing state-specific.
 */
package com.aldetor.server.xo;

import com.aldetor.server.Card;
import com.aldetor.server.GameSupervisor;
import com.aldetor.server.GameUser;
import com.aldetor.server.pref.Order;
import com.aldetor.server.pref.StateSnapshot;
import com.aldetor.server.pref.StateSupervisionSnapshot;
import com.aldetor.server.pref.TrickGameUser;

import java.util.Vector;

public class XoNoMoveState implements XoGameState {
    
  public void performMove(final XoGameUser user, final XoPosition position) throws Exception {
  }
    
  public void response(final GameUser user, final boolean response) throws Exception {
  }
  
  /**
   * Null here is checked by XoNormalParty's snapshot before updateGame is called.
   */
  public StateSnapshot getStateSnapshot(final GameUser newUser) {
    return null;
  }

  public StateSupervisionSnapshot getStateSupervisionSnapshot(final GameSupervisor newUser) {
    return null;
  }
  
  public void trading(final GameUser user, final Order order) throws Exception {
  }
 
  public void lead(final Card lead, final Card cover, final GameUser guser, final long userId) throws Exception {
  }
  
  public void slovo(final GameUser user, final int number) throws Exception {
  }
  
  public void start() throws Exception {
  }

  public void processPas(final TrickGameUser user) throws Exception {
  }

  public Vector getPlayersCanLead() {
    return null;
  }
}
