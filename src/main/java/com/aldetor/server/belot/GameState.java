/*
 * Declares what a belot game state provides: handlers for answers, bids, card leads, slovo and
 * passes, a start hook, snapshots per user and per supervisor, and the players allowed to lead.
 */
package com.aldetor.server.belot;

import com.aldetor.server.Card;
import com.aldetor.server.GameSupervisor;
import com.aldetor.server.GameUser;
import com.aldetor.server.pref.Order;
import com.aldetor.server.pref.StateSnapshot;
import com.aldetor.server.pref.StateSupervisionSnapshot;
import com.aldetor.server.pref.TrickGameUser;

import java.io.Serializable;
import java.util.Vector;

public interface GameState extends Serializable {
  void response(GameUser user, boolean answer) throws Exception;
  void trading(GameUser user, Order order) throws Exception;
  void lead(com.aldetor.server.Card c1, Card c2, GameUser user, long time) throws Exception;
  void slovo(GameUser user, int slovo) throws Exception;
  void start() throws Exception;
  void processPas(TrickGameUser user) throws Exception;

  StateSnapshot getStateSnapshot(GameUser gameUser);
  StateSupervisionSnapshot getStateSupervisionSnapshot(GameSupervisor gameUser);

  /**
   * Returns a raw Vector, so callers must cast its elements.
   */
  Vector getPlayersCanLead();
}
