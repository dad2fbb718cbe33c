/*
 * Holds a pulja snapshot with per-player results keyed by user id, and turns them into skak totals
 * and table rows. Results must be stored with addResult before calculate or updatePulja, or both
 * loops do nothing. calculate builds a second snapshot from each result's last pulja and gora
 * totals, calculates both snapshots, and has copySkak combine them. updatePulja writes the pulja
 * total and then every stored result into the given record.
 */
package com.aldetor.server.pref;

import com.aldetor.client.table.AbstractPulja;
import com.aldetor.server.CardConvention;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class SkakPuljaSnapshot implements PuljaSnapshot {
    private final CardConvention convention;
    private final PrefPuljaSnapshot pulja;
    /**
     * Raw Hashtable from Long user id to PrefPlayerResult; its iteration order is unspecified, so
     * players are processed in no fixed order.
     */
    private Hashtable results = new Hashtable();

    public SkakPuljaSnapshot(CardConvention convention, int tot, Vector players, boolean clearLast) {
        pulja = new PrefPuljaSnapshot(convention, tot, players, clearLast);
        this.convention = convention;
    }
    public void updatePulja(AbstractPulja rec, String value) {
        rec.addPuljaTotal(String.valueOf(pulja.total));
        for(Enumeration e = results.keys(); e.hasMoreElements();) {
            Object userId = e.nextElement();
            // A new Long with the same value finds the same entry, because Long equality compares
            // values.
            PrefPlayerResult res = (PrefPlayerResult) results.get(new Long(((Long) userId).longValue()));
            // Each user's row is cleared before its four skak values are added, so repeated
            // updates do not stack.
            rec.clear(((Long) userId).longValue());
            rec.addSkakPulja(((Long) userId).longValue(), res.pulja);
            rec.addSkakGora(((Long) userId).longValue(), res.gora);
            rec.addSkakVist(((Long) userId).longValue(), res.visti);
            rec.addSkakTotal(((Long) userId).longValue(), res.total);
        }

        rec.componentResized(null);
    }
    public void renamePlayer(long from, long to) {
        pulja.renamePlayer(from, to);
    }
    public void calculate(PrefGameUser firstLead, boolean state) {
        PrefPuljaSnapshot total = new PrefPuljaSnapshot(convention, pulja.total, pulja.isClearLast());
        for(Enumeration e = results.keys(); e.hasMoreElements();) {
            Long userId = (Long) e.nextElement();
            PrefPlayerResult res = (PrefPlayerResult) results.get(userId);
            PrefPlayerResult tot = new PrefPlayerResult(res);
            // The copy keeps the rest of res but swaps in only the last pulja and gora totals,
            // with the visti copied across.
            tot.setPulja(res.pulja.getLastTotal());
            tot.setGora(res.gora.getLastTotal());
            tot.copyVisti(res.visti);
            total.addResult(userId.longValue(), tot);
        }
        pulja.calculate(firstLead, state);
        total.calculate(firstLead, state);
        pulja.copySkak(pulja, total);
    }

    public void setShow(boolean b) {
        pulja.setShow(b);
    }
    public void addResult(long userId, PrefPlayerResult v) {
        results.put(new Long(userId), v);
    }
}
