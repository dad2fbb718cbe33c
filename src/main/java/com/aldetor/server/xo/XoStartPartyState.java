/*
 * Begins a party. It clears the board and, when no first user is given, has each player draw a
 * distinct value from 1 to 6, orders players by descending value and broadcasts the new seats.
 * Outside restoring it then waits for clients. The first player is recorded in the save log, the
 * two figure types are assigned, and control passes to XoPreMoveState. The save log gets "<party>"
 * when this state is constructed.
 */
package com.aldetor.server.xo;

import com.aldetor.client.convention.XoConvention;
import com.aldetor.server.Card;
import com.aldetor.server.GameSupervisor;
import com.aldetor.server.GameUser;
import com.aldetor.server.pref.Order;
import com.aldetor.server.pref.StateSnapshot;
import com.aldetor.server.pref.StateSupervisionSnapshot;
import com.aldetor.server.pref.TrickGameUser;
import com.aldetor.server.yahtzee.YahtzeePlayerAndZaar;

import java.util.Comparator;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

public class XoStartPartyState implements XoGameState {
  
  protected final XoGame game;
  
  
  /**
   * Какие значения зааря уже выпали
   */
  protected final boolean[] thrown;
  
  protected final Vector dealingResults;
  
  protected final XoGameUser first;
  
  public XoStartPartyState(final XoGame game, XoGameUser first) {
    this.dealingResults = new Vector();
    System.out.println(getDescriptionString());
    this.game = game;
    this.first = first;
    this.thrown = new boolean[getZaarCount()];
    game.saveXMLtoDB("<party>");
  }
  
  public String getDescriptionString() {
    return "XoStartPartyState.XoStartPartyState";
  }

  protected int getZaarCount() {
    return 6;
  }
  
  protected void setStartState(XoGameUser firstUser) throws Exception {
    game.getParty().setState(new XoPreMoveState(game, firstUser));
  }
  
  /**
   * Each draw is used as an index into thrown, so it lies in 0 to 5. Taken values are redrawn, and
   * the stored value is one higher. Draws of 3, then 3 again, then 0 give two players the values 4
   * and 1.
   */
  protected void generateSeats() throws Exception {
    for (int i = 0; i < this.thrown.length; i++)
      this.thrown[i] = false;
  
    for (int i = 0; i < game.getPlayers().size(); i++) {
      XoGameUser user = (XoGameUser)game.getPlayers().get(i);
      int zaar = -1;
      do {
        zaar = this.game.getNextRandomInt(6);
      } while(this.thrown[zaar]);
      this.thrown[zaar] = true;
      this.dealingResults.add(new YahtzeePlayerAndZaar(user.getUserId(), zaar + 1));
    }
    
    final Vector players = new Vector();
    // Subtracting u1 from u2 sorts in descending order, so the value 4 comes before 1. TreeSet
    // treats a result of 0 as a duplicate, but the draws are distinct, so no player is dropped.
    final TreeSet set = new TreeSet(new Comparator() {
      public int compare(Object o, Object o1) {
        GameUser u1 = (GameUser)o;
        GameUser u2 = (GameUser)o1;
        return getDiceForPlayer(u2) - getDiceForPlayer(u1);
      }
    });
    for (final Iterator e = game.getPlayers().iterator(); e.hasNext(); ) {
      GameUser o = (GameUser)e.next(); set.add(o);
    }
    int i = 0;
    for (final Iterator iterator = set.iterator(); iterator.hasNext(); ) {
      GameUser user = (GameUser)iterator.next();
      // Seats are numbered 0, 1, … in sorted order. The results are keyed by user id, so they
      // still match after the order changes.
      players.add(user.getClientView(i++));
    }
    this.game.sendToEveryone(XoUtils.relocatePlayersMessage(game.getId(), players, this.dealingResults));  
    game.setPlayers(players);    
  }
  
  protected final int getDiceForPlayer(final GameUser user) {
    for (int i = 0; i < dealingResults.size(); i++) {
      YahtzeePlayerAndZaar pz = (YahtzeePlayerAndZaar)dealingResults.get(i);
      if (pz.getUserId() == user.getUserId())
        return pz.getZaarValue();
    }
    return -1; //should never get here
  }
  
  public void performMove(final XoGameUser user, final XoPosition position) throws Exception {
    //do nothing
  }

  public void response(final GameUser user, final boolean response) throws Exception {
    // do nothing
  }

  public void trading(final GameUser user, final Order order) throws Exception {
    // do nothing
  }

  public void lead(final Card lead, final Card cover, final GameUser guser, final long userId) throws Exception {
    // do nothing
  }

  public void slovo(final GameUser user, final int number) throws Exception {
    // do nothing
  }

  /**
   * A given first user skips the draw entirely.
   */
  public void start() throws Exception {
    clearGameField();
    XoGameUser firstUser = null;
    
    if (first == null) {
      generateSeats();
    
      // The pause is one second per player plus two, so two players wait 4000 ms. It is skipped
      // while restoring.
      if (!game.getRestoringState())
        Thread.sleep((game.getPlayers().size() + 2) * 1000);
      
      // After generateSeats, index 0 is the player with the highest draw.
      firstUser = (XoGameUser)game.getPlayers().get(0);
    } else {
      firstUser = first;
    }
    
    game.setFirstHand(firstUser);
    this.game.saveXMLtoDB("<first_hand userid=\"" + firstUser.getXmlId() + "\" />");
    
    this.game.saveXMLtoDB("<game_moves>");
    this.game.openTag(6);
    
    // The first user and its opponent always get different figure types.
    firstUser.setFigureType(2);
    this.game.getOpponent(firstUser).setFigureType(1);
    
    // This runs last because it replaces this state with XoPreMoveState, which starts at once.
    setStartState(firstUser);
  }
  
  /**
   * Uses the same side length as the board in XoNormalParty, writing 0 to every cell through the
   * game.
   */
  public void clearGameField() {
    int gameSideLength = ((XoConvention)game.getConvention()).getGameSideLength();  
    for (int x = 0; x < gameSideLength; x++) {
      for (int y = 0; y < gameSideLength; y++) {
        game.setChip(x, y, 0);
      }  
    }  
  }

  public void processPas(final TrickGameUser user) throws Exception {
    // do nothing
  }

  public StateSnapshot getStateSnapshot(final GameUser newUser) {
    return null;
  }

  public StateSupervisionSnapshot getStateSupervisionSnapshot(final GameSupervisor newUser) {
    return null;
  }

  public Vector getPlayersCanLead() {
    return null;
  }
}
