/*
 * Records each Yahtzee player's party clock (time left and whether it runs) when the snapshot is
 * taken, and replays those clocks onto a client YahtzeeTable through update. Serializable so it
 * can travel inside the supervision snapshot.
 */
package com.aldetor.server.yahtzee;

import com.aldetor.client.table.yahtzee.YahtzeeTable;

import java.util.Vector;

public class YahtzeeTimersSnapshot implements java.io.Serializable {

   private final Vector timers = new Vector();

   public YahtzeeTimersSnapshot(YahtzeeGame game) {
      for (int i = 0; i < game.getPlayers().size(); i++) {
         Object o = game.getPlayers().get(i);
         // Players that are not YahtzeeGameUser instances get no timer entry, so their clocks are
         // left untouched on update.
         if (o instanceof YahtzeeGameUser) {
            YahtzeeGameUser user = (YahtzeeGameUser) o;
            timers.add(new YahtzeePlayerTimerSnapshot(user.getUserId(), user.getPartyTimeLeft(), user.isPartyTimerRunning()));
         }
      }
   }

   public void update(YahtzeeTable table) {
      for (int i = 0; i < timers.size(); i++) {
         YahtzeePlayerTimerSnapshot player = (YahtzeePlayerTimerSnapshot) timers.get(i);
         player.update(table);
      }
   }

   private static class YahtzeePlayerTimerSnapshot implements java.io.Serializable {

      private final long userId;
      private final int timeLeft;
      private final boolean isRunning;

      public YahtzeePlayerTimerSnapshot(long userId, int timeLeft, boolean running) {
         isRunning = running;
         this.timeLeft = timeLeft;
         this.userId = userId;
      }

      public void update(YahtzeeTable table) {
         // A running clock is set through setPlayersClock; a stopped one goes through
         // suspendPlayersClock with the same recorded time left.
         if (isRunning) {
            table.setPlayersClock(userId, timeLeft);
         }
         else {
            table.suspendPlayersClock(userId, timeLeft);
         }
      }
   }
}
