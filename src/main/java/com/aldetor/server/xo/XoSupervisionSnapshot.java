/*
 * Captures on the server what a supervisor's client needs: convention, player names, the party's
 * supervision snapshot, the substitute map, each player's message keyed by Long user id, and
 * timers. On the client, createSupervisionTable builds a Supervisor and an XoTable, then replays
 * the party, messages, timers and substitute states in that order. Any failure is rethrown as a
 * TableCreatedException carrying the table built so far, which is null if construction itself
 * failed.
 */
package com.aldetor.server.xo;

import com.aldetor.client.convention.Convention;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.client.table.Supervisor;
import com.aldetor.client.table.Table;
import com.aldetor.client.table.xo.XoTable;
import com.aldetor.server.GameSupervisor;
import com.aldetor.server.GameUser;
import com.aldetor.server.SupervisionSnapshot;
import com.aldetor.server.TableCreatedException;
import com.aldetor.server.belot.BelotGameSnapshot;
import com.aldetor.server.pref.PartySupervisionSnapshot;

import java.awt.Component;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class XoSupervisionSnapshot implements SupervisionSnapshot {
   protected final Convention convention;
   protected final Vector players;
   protected final PartySupervisionSnapshot party;
   protected final HashMap subs;
   protected final HashMap userMessages;
   protected final XoTimersSnapshot timers;
   public XoSupervisionSnapshot(final XoGame game, final GameSupervisor supervisor) {
     this.convention = game.getConvention();
     this.players = game.getPlayerNames();
     this.party = game.getParty().getPartySupervisionSnapshot(supervisor);
     this.subs = game.getSubsNeededHashMap();
     this.userMessages = new HashMap();
     for (final Iterator it = game.getPlayers().iterator(); it.hasNext(); ) {
       final GameUser user = (GameUser)it.next();
       // Keys are boxed as Long so they match the Long keys read back in createSupervisionTable.
       userMessages.put(new Long(user.getUserId()), game.getUserMessage(user));
     }
     this.timers = new XoTimersSnapshot(game);
   }
   
   public Convention getConvention() {
     return convention;
   }
   public Vector getPlayers() {
     return players;
   }
   
   /**
    * Protected so a subclass can supply a different table; the seat index is 0.
    */
   protected Table createSimpleTable(final long pGameId, final RemoteUser rem, final Supervisor player, final Component glass) throws Exception {
     return new XoTable(pGameId, rem, getConvention(), getPlayers(), player, 0, glass);
   }
   
   public Table createSupervisionTable(final long pGameId, final RemoteUser rem, final Component glass) throws Exception {
     XoTable game = null;
     try {
       final Supervisor player = new Supervisor(rem, pGameId, getConvention().playersNumber, 0);
       game = (XoTable)createSimpleTable(pGameId, rem, player, glass);
       party.updateGame(game);
       for (final Iterator it = userMessages.keySet().iterator(); it.hasNext(); ) {
         final Long userId = (Long)it.next();
         final String msg = (String)userMessages.get(userId);
         // Each stored message goes through RS.getString, so it is used as a resource key rather
         // than shown text.
         game.setUserMessage(userId, RS.getString(msg));
       }
       timers.update(game);
       // Substitute states are drawn last, after the timers.
       BelotGameSnapshot.drawSubstituteNeededStates(game, subs);
       
       return game;
     } catch (final Exception e) {
       throw new TableCreatedException(game, e);
     }
   }
 }
