/*
 * Records each player's party clock at the moment it is built and later replays those values onto
 * a client's XO table. The constructor walks the game's players, and the nested snapshot holds one
 * user id, time left and running flag for each of them. On update, a running clock is set and a
 * stopped clock is suspended, both at the saved time.
 */
package com.aldetor.server.xo;

import com.aldetor.client.table.xo.XoTable;

import java.io.Serializable;
import java.util.Vector;

public class XoTimersSnapshot implements Serializable {
  /**
   * One XoPlayerTimerSnapshot per XoGameUser, in the order the game lists its players.
   */
  private final Vector timers = new Vector();

  public XoTimersSnapshot(XoGame game) {
    for(int i = 0;i < game.getPlayers().size() ;i++) {
      Object o =  game.getPlayers().get(i);
      // Only XoGameUser entries get a snapshot, so other kinds of entries in the player list are
      // skipped.
      if(o instanceof XoGameUser) {
        XoGameUser user = (XoGameUser) o;
        timers.add(new XoPlayerTimerSnapshot(user.getUserId(),user.getPartyTimeLeft(),user.isPartyTimerRunning()));
      }
    }
  }


  public void update(XoTable table) {
    for(int i = 0;i < timers.size() ;i++) {
      XoPlayerTimerSnapshot player = (XoPlayerTimerSnapshot) timers.get(i);
      player.update(table);
    }
  }

  private static class XoPlayerTimerSnapshot implements Serializable {
    private final long userId;
    private final int timeLeft;
    private final boolean isRunning;
    public XoPlayerTimerSnapshot(long userId, int timeLeft, boolean running) {
      this.isRunning = running;
      this.timeLeft = timeLeft;
      this.userId = userId;
    }

    public void update(XoTable table) {
      // A running clock is restarted from the saved time, and a stopped one is shown frozen at
      // that time, so the client matches the server's clock state.
      if(isRunning) {
        table.setPlayersClock(userId,timeLeft);
      } else {
        table.suspendPlayersClock(userId,timeLeft);
      }
    }
  }
}
