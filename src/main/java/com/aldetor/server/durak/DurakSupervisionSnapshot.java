/*
 * Captures what a supervisor needs to watch a durak game, then rebuilds that view as a client-side
 * table. The constructor copies the party snapshot, convention, player names, per-player messages,
 * substitute flags, scores and timers. createSupervisionTable then replays them onto a new
 * DurakTable in a fixed order. Any failure there is wrapped together with whatever table was
 * already built.
 */
package com.aldetor.server.durak;

import com.aldetor.client.convention.Convention;
import com.aldetor.client.convention.DurakConvention;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.client.table.Table;
import com.aldetor.client.table.durak.DurakSupervisor;
import com.aldetor.client.table.durak.DurakTable;
import com.aldetor.server.GameSupervisor;
import com.aldetor.server.SupervisionSnapshot;
import com.aldetor.server.TableCreatedException;
import com.aldetor.server.belot.BelotGameSnapshot;
import com.aldetor.server.pref.PartySupervisionSnapshot;

import java.awt.Component;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class DurakSupervisionSnapshot implements SupervisionSnapshot {

  private final DurakConvention convention;
  private final Vector players;
  private final long supervised;
  private final PartySupervisionSnapshot party;
  private final HashMap userMessages;
  private final HashMap subs;
  private final DurakScoreSnapshot score;
  private final DurakTimersSnapshot timers;
  private final boolean isClosed;

  public DurakSupervisionSnapshot(DurakGame game, GameSupervisor newUser, long supervised, boolean isClosed) {
    this.isClosed = isClosed;
    party = game.getParty().getPartySupervisionSnapshot(newUser);
    convention = (DurakConvention) game.getConvention();
    players = game.getPlayerNames();
    this.supervised = supervised;
    userMessages = new HashMap();
    DurakGameUser user;
    // Messages are keyed by boxed user id. The stored strings are later treated as resource keys.
    for (Iterator it = game.getPlayers().iterator(); it.hasNext();) {
      user = (DurakGameUser) it.next();
      userMessages.put(new Long(user.getUserId()),game.getUserMessage(user));
    }
    subs = game.getSubsNeededHashMap();
    score = new DurakScoreSnapshot(game);
    timers = new DurakTimersSnapshot(game);
  }

  /**
   * Builds the supervisor and table first, then applies score, party state, messages, timers and
   * substitute marks onto the finished table.
   */
  public Table createSupervisionTable(long pGameId, RemoteUser rem, Component glass)
      throws Exception {
	// Stays null if the supervisor or table constructor throws, so the wrapped exception then
	// carries no table.
	DurakTable game = null;
    try {
    DurakSupervisor user = new DurakSupervisor(supervised,rem,pGameId,
        getConvention().playersNumber,isClosed);
    game = new DurakTable(pGameId,rem,getConvention(),
                                  getPlayers(),user,0l,glass);


    game.createScoreWindow(score);
    party.updateGame(game);
    Long userId;
    String msg;
    for (Iterator it = userMessages.keySet().iterator(); it.hasNext();) {
      userId = (Long)it.next();
      msg = (String)userMessages.get(userId);
      // Each stored message is resolved through RS.getString before it is shown.
      game.setUserMessage(userId.longValue(),RS.getString(msg));
    }

    timers.update(game);
    BelotGameSnapshot.drawSubstituteNeededStates(game,subs);
	  return game;
     } catch (Exception e) {
    	 // Every exception, including the table's own, is rethrown as TableCreatedException
    	 // carrying the partly built table.
    	 throw new TableCreatedException(game,e); 
     }    
  }

  public Convention getConvention() {
    return convention;
  }

  public Vector getPlayers() {
    return players;
  }
}
