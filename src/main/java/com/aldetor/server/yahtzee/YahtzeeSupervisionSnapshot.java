/*
 * Captures a running Yahtzee game's state on the server and later rebuilds a client table from it
 * for a supervisor. The constructor reads the convention, player names, party snapshot,
 * substitute-needed map, dave holder and value, per-user messages and player clocks.
 * createSupervisionTable replays them in a fixed order onto a new YahtzeeTable: dave, party, user
 * messages, timers, then substitute markers. Any failure during the rebuild is wrapped in a
 * TableCreatedException that carries whatever table was built so far.
 */
package com.aldetor.server.yahtzee;

import com.aldetor.client.convention.Convention;
import com.aldetor.client.convention.YahtzeeConvention;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.client.table.Supervisor;
import com.aldetor.client.table.Table;
import com.aldetor.client.table.yahtzee.YahtzeeTable;
import com.aldetor.server.GameUser;
import com.aldetor.server.TableCreatedException;
import com.aldetor.server.pref.PartySupervisionSnapshot;

import java.awt.Component;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class YahtzeeSupervisionSnapshot implements com.aldetor.server.SupervisionSnapshot {


   protected final Convention convention;
   protected final Vector players;
   /**
    * Holds 0L when the game reports no dave holder, so the field is always set even without one.
    */
   protected final long daveHolder;
   protected final int daveValue;
   protected final PartySupervisionSnapshot party;
   protected final HashMap subs;
   protected final HashMap userMessages;
   protected final YahtzeeTimersSnapshot timers;

   public YahtzeeSupervisionSnapshot(com.aldetor.server.yahtzee.YahtzeeGame game, com.aldetor.server.GameSupervisor supervisor) {
      convention = game.getConvention();
      players = game.getPlayerNames();
      party = game.getParty().getPartySupervisionSnapshot(supervisor);
      subs = game.getSubsNeededHashMap();
      YahtzeeGameUser daveHolderUser = game.getDaveHolder();
      if (daveHolderUser == null) {
         daveHolder = 0L;
      }
      else {
         daveHolder = daveHolderUser.getUserId();
      }
      daveValue = game.getDaveValue();
      // Keyed by Long user id, with one entry per player in game.getPlayers(); values are the raw
      // message strings, passed through RS.getString only when the table is rebuilt.
      userMessages = new HashMap();
      Iterator it = game.getPlayers().iterator();
      while (it.hasNext()) {
         GameUser user = (GameUser) it.next();
         userMessages.put(new Long(user.getUserId()), game.getUserMessage(user));
      }
      timers = new YahtzeeTimersSnapshot(game);
   }

   /**
    * Protected so a subclass can return another Table type; the supervisor is passed in as the
    * table's player.
    */
   protected Table createSimpleTable(long pGameId, RemoteUser rem, Supervisor player, Component glass) throws Exception {
      return new YahtzeeTable(pGameId, rem, getConvention(),  getPlayers(), player, 0, glass);
   }

   public Table createSupervisionTable(long pGameId, RemoteUser rem, Component glass) throws Exception {
      YahtzeeTable game = null;
      try {
         Supervisor player =  new Supervisor(rem, pGameId, getConvention().playersNumber, 0);
         game = (YahtzeeTable) createSimpleTable(pGameId, rem, player, glass);
         // The dave marker is placed only for conventions where isDave() is true; the cast
         // requires the convention to be a YahtzeeConvention.
         if (((YahtzeeConvention)getConvention()).isDave()) {
            game.moveDave(daveHolder, daveValue);
         }
         party.updateGame(game);
         Iterator it = userMessages.keySet().iterator();
         while (it.hasNext()) {
            Long userId = (Long) it.next();
            String msg = (String) userMessages.get(userId);
            game.setUserMessage(userId.longValue(), RS.getString(msg));
         }
         timers.update(game);
         com.aldetor.server.belot.BelotGameSnapshot.drawSubstituteNeededStates(game, subs);
         return game;
      }
      catch (Exception e) {
         // game is still null here if the Supervisor or the table constructor threw.
         throw new TableCreatedException(game, e);
      }
   }

   public com.aldetor.client.convention.Convention getConvention() {
      return convention;
   }

   public Vector  getPlayers() {
      return players;
   }

}
