/*
 * Records each player's lead timer and party timer so a newly opened table can show the same
 * clocks. Only players whose timers were created get an entry. update walks those entries and sets
 * each clock on the table.
 */
package com.aldetor.server.durak;

import com.aldetor.client.table.durak.DurakTable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

public class DurakTimersSnapshot implements Serializable {
    public static class TimerElement implements Serializable {
        private final boolean partyTimerRunning;
        private final int partyTimerValue;
        private final boolean leadTimerRunning;
        private final int leadTimerValue;

        /**
         * The arguments come lead first, then party, which is not the order the fields are
         * declared in.
         */
        public TimerElement(boolean leadTimerRunning, int leadTimerValue, boolean partyTimerRunning, int partyTimerValue) {
            this.leadTimerRunning = leadTimerRunning;
            this.leadTimerValue = leadTimerValue;
            this.partyTimerRunning = partyTimerRunning;
            this.partyTimerValue = partyTimerValue;
        }

        public boolean isLeadTimerRunning() {
            return leadTimerRunning;
        }

        public int getLeadTimerValue() {
            return leadTimerValue;
        }

        public boolean isPartyTimerRunning() {
            return partyTimerRunning;
        }

        public int getPartyTimerValue() {
            return partyTimerValue;
        }
    }

    /**
     * Keyed by boxed user id, and holds only players whose timers existed at capture time.
     */
    private final HashMap timers;

    public DurakTimersSnapshot(DurakGame game) {
        timers = new HashMap();
        DurakGameUser user;
        for (Iterator it = game.getPlayers().iterator(); it.hasNext(); ) {
            user = (DurakGameUser) it.next();
            if (user.isTimersCreated()) {
                timers.put(new Long(user.getUserId()),
                        new TimerElement(user.isLeadTimerRunning(), user.getLeadTimeLeft(), user.isPartyTimerRunning(), user.getPartyTimeLeft()));
            }
        }
    }

    public void update(DurakTable table) {

        Long userId;
        TimerElement el;
        for (Iterator it = timers.keySet().iterator(); it.hasNext(); ) {
            userId = (Long) it.next();
            el = (TimerElement) timers.get(userId);
            // A lead clock is set only if it was running. A stopped lead timer leaves the table's
            // lead clock untouched.
            if (el.isLeadTimerRunning()) {
                table.setLeadClock(userId.longValue(), el.getLeadTimerValue());
            }

            // The party clock is always applied: it runs if it was running and is suspended at the
            // saved value otherwise.
            if (el.isPartyTimerRunning()) {
                table.setPlayersClock(userId.longValue(), el.getPartyTimerValue());
            } else {
                table.suspendPlayersClock(userId.longValue(), el.getPartyTimerValue());
            }
        }

    }
}
