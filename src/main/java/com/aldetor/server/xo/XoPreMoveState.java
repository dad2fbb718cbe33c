/*
 * Prepares the turn of one user. Construction itself changes the game: it records that user as the
 * one to move, gives them the "Move" message and clears the message of the user returned by
 * getNext. start then installs either XoDoMoveState or XoNoMoveState depending on game.isMoves().
 * All other operations are ignored and both snapshots are null, since the state is replaced as
 * soon as it starts.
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

public class XoPreMoveState implements XoGameState {
 
  protected final XoGame game;

  /**
   * The opponent is found with getNext, so only that one other user has its message cleared.
   */
  public XoPreMoveState(final XoGame game, XoGameUser adding) throws Exception {
    System.out.println(getDescriptionString());
    this.game = game;
    game.setAdding(adding);
    XoUtils.setUserMessage(game, adding, "Move");
    XoGameUser opp = (XoGameUser)game.getNext(adding);
    XoUtils.setUserMessage(game, opp, "");
  }
  
  public String getDescriptionString() {
    return "XoPreMoveState.XoPreMoveState";
  }

  /**
   * These two setters are protected hooks, so a subclass can install different follow-up states.
   */
  protected void setDoMoveState() throws Exception {
    game.getParty().setState(new XoDoMoveState(this.game));
  }
  
  protected void setNoMoveState() throws Exception {
    game.getParty().setState(new XoNoMoveState());
  }
  
  /**
   * Because setState calls start on the new state, this call returns only after the next state has
   * started too.
   */
  public void start() throws Exception {
    if (game.isMoves()) {
      setDoMoveState();  
    } else {
      setNoMoveState();
    }    
  }
  
  public StateSnapshot getStateSnapshot(final GameUser newUser) {
    return null;
  }

  public StateSupervisionSnapshot getStateSupervisionSnapshot(final GameSupervisor newUser) {
    return null;
  }
  
  public void performMove(final XoGameUser user, final XoPosition position) throws Exception {
  }

  public void response(final GameUser user, final boolean response) throws Exception {
  }

  public void trading(final GameUser user, final Order order) throws Exception {
  }

  public void lead(final Card lead, final Card cover, final GameUser guser, final long userId) throws Exception {
  }

  public void slovo(final GameUser user, final int number) throws Exception {
  }

  public void processPas(final TrickGameUser user) throws Exception {
  }

  public Vector getPlayersCanLead() {
    return null;
  }
}
