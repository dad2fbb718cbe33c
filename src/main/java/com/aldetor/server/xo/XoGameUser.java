/*
 * Extends the game user with what one player needs here: a figure type, the last move made, and a
 * party timer bound to an XoGame. createTimers must run before any timer method, since it stores
 * the game and builds the timer they use. Starting or stopping the timer sends every client this
 * user's id and remaining time, and starting also marks this user as the one to move.
 */
package com.aldetor.server.xo;

import com.aldetor.client.convention.XoConvention;
import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.xo.XoTable;
import com.aldetor.server.GameUser;
import com.aldetor.server.PausableTimer;
import com.aldetor.server.User;
import com.aldetor.server.gamesave.SaveUtils;

public class XoGameUser extends GameUser {
   
  private XoGame game;
 
  private PausableTimer partyTimer;
 
  private int figureType;
  
  private XoPosition lastMove; 
  
  public XoGameUser(final String n, final User p_user) {
    super(n, p_user);
  }
  
  public void setLastMove(XoPosition pLastMove) {
    this.lastMove = pLastMove;
  }
  
  public XoPosition getLastMove() {
    return lastMove;
  }
  
  public void createTimers(final XoGame game) {
    this.game = game;
    recreatePartyTimer(game);
  }

  private void recreatePartyTimer(final XoGame game) {
    // Any previous timer is paused before it is replaced, so it is not left counting after this
    // call.
    if (partyTimer != null)
      partyTimer.pause();
    
    // The convention's limit is multiplied by 60 * 1000, so a limit of 5 gives a duration of
    // 300000. On expiry the time-limit record for this user is saved before finishGame receives
    // this user, and any exception is printed, not thrown.
    partyTimer = new PausableTimer(game.getTimer(), ((XoConvention)game.getConvention()).getPartyTimeLimit() * 60 * 1000) {
      public void run() {
        try {
          game.saveXMLtoDB(SaveUtils.getTimeLimitXML(XoGameUser.this.getName()));
          game.finishGame(XoGameUser.this);
        } catch (final Exception e) {
          e.printStackTrace();
        }              
      }
    };
  }

  public void setFigureType(int pFigureType) {
    this.figureType = pFigureType;
  }

  public int getFigureType() {
    return figureType;
  }
  
  public void startPartyTimer() throws Exception {
    partyTimer.unpause();
    if (game != null) {
      game.sendToEveryone(startStopTimerMessage(game.getId(), getUserId(), true, partyTimer.getTimeLeft()));
      game.setPlayersMove(this);
    }
  }

  public void stopPartyTimer() throws Exception {
    partyTimer.pause();
    if (game != null) {
      game.sendToEveryone(startStopTimerMessage(game.getId(), getUserId(), false, partyTimer.getTimeLeft()));
    }
  }

  /**
   * Being static, the anonymous message holds only these four values and no reference to a user.
   * On the client, start selects setPlayersClock, otherwise suspendPlayersClock, both with the
   * same remaining time.
   */
  private static ClientMessage startStopTimerMessage(final long gameId, final long userId, final boolean start, final int timeLeft) {
    return new ClientMessage() {
      public void process(final RemoteUser remoteUser) throws Exception {
        final XoTable table = (XoTable)remoteUser.getTable(gameId); 
        if (start)
          table.setPlayersClock(userId, timeLeft);
        else
          table.suspendPlayersClock(userId, timeLeft);
      }
    };
  }

  public void reinit() {
  }

  public int getPartyTimeLeft() {
    return partyTimer.getTimeLeft();
  }

  public boolean isPartyTimerRunning() {
    return partyTimer.isRunning();
  }

  /**
   * Adds the type option only when the call does not come from a subclass, then passes true upward
   * so the superclass call is marked as coming from one.
   */
  public String toXML(final boolean fromSuper) {
    String xml = "";
    if (!fromSuper)
      xml += "<option name=\"type\" value=\"14\" />";
    return xml + super.toXML(true);
  }
}
