/*
 * Records, at construction, each player's id, total score and points for every combination they
 * hold. update later replays these values onto a table, one call per combination.
 */
package com.aldetor.server.yahtzee;

import com.aldetor.client.table.yahtzee.YahtzeeTable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class YahtzeePlayersSnapshot implements Serializable {

    /**
     * Holds one entry per player, in the order game.getPlayers() had when the snapshot was built.
     */
    private final Vector scores = new Vector();

    public YahtzeePlayersSnapshot(YahtzeeGame game) {
        for (int i = 0; i < game.getPlayers().size(); i++) {
            YahtzeeGameUser user = (YahtzeeGameUser) game.getPlayers().get(i);
            scores.add(new YahtzeePlayerSnaphot(user));
        }
    }

    public void update(YahtzeeTable table) {
        for (int i = 0; i < scores.size(); i++) {
            YahtzeePlayerSnaphot snap = (YahtzeePlayerSnaphot) scores.get(i);
            snap.update(table);
        }
    }

    public static class YahtzeePlayerSnaphot implements Serializable {

        private final HashMap combinations;

        private final int score;

        private final long userId;

        public YahtzeePlayerSnaphot(YahtzeeGameUser user) {
            userId = user.getUserId();
            // A single total, sent with every setCombinationValues call for this player.
            score = user.getTotalScore();
            combinations = new HashMap();
            Iterator it = user.getCombinationsIterator();
            while (it.hasNext()) {
                YahtzeeCombination comb = (YahtzeeCombination) it.next();
                int pts = user.getScoreForCombination(comb);
                combinations.put(comb, new Integer(pts));
            }
        }

        public void update(YahtzeeTable table) {
            // HashMap order is unspecified, so combinations reach the table in arbitrary order. A
            // player with no combinations causes no call at all, so their total is not sent
            // either.
            Iterator it = combinations.keySet().iterator();
            while (it.hasNext()) {
                YahtzeeCombination comb = (YahtzeeCombination) it.next();
                int     pts  = ((Integer) combinations.get(comb)).intValue();
                table.setCombinationValues(userId, comb, pts, score);
            }
        }

    }

}
