/*
 * Records, for each player id, whether that player's construction timer and party timer are
 * running and how much time each has left. Durak's TimerElement is reused as the record. update()
 * replays these records onto a client BuraTable, so a rebuilt table shows the clocks as they were
 * when the snapshot was taken.
 */
package com.aldetor.server.bura;

import com.aldetor.client.table.bura.BuraTable;
import com.aldetor.server.durak.DurakTimersSnapshot;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

public class BuraTimersSnapshot implements Serializable {

    private final HashMap timers;

    public BuraTimersSnapshot(BuraGame game) {
        super();
        this.timers = new HashMap();
        for (Iterator it = game.getPlayers().iterator(); it.hasNext();) {
            BuraGameUser user = (BuraGameUser) it.next();
            // The construction timer fills the element's lead-timer slot, which is why update
            // reads it back through isLeadTimerRunning and getLeadTimerValue.
            timers.put(new Long(user.getUserId()), new DurakTimersSnapshot.TimerElement(user.isConstructionTimerRunning(), user.getConstructionTimeLeft(), user.isPartyTimerRunning(), user
                    .getPartyTimeLeft()));
        }
    }

    public void update(BuraTable table) {
        for (Iterator it = timers.keySet().iterator(); it.hasNext();) {
            Long userId = (Long) it.next();
            DurakTimersSnapshot.TimerElement el = (DurakTimersSnapshot.TimerElement) timers.get(userId);
            // The lead clock is set only for a running timer; a stopped construction timer leaves
            // that clock as the table has it.
            if (el.isLeadTimerRunning()) {
                table.setLeadClock(userId, el.getLeadTimerValue());
            }
            // The party clock is always updated: it is restarted with the stored value when
            // running, and suspended at the stored value otherwise.
            if (el.isPartyTimerRunning()) {
                table.setPlayersClock(userId, el.getPartyTimerValue());
            } else {
                table.suspendPlayersClock(userId, el.getPartyTimerValue());
            }
        }
    }
}
