/*
 * Sochi-rule party that saves a fixed first list of games and hands pulja surplus to other
 * players. When addPulja would take a player past the target, the surplus fills the other unclosed
 * pultas, highest first, and earns the player ten visti per point placed. Whatever is left after
 * that is taken from the player's gora.
 */
package com.aldetor.server.pref;

import com.aldetor.client.convention.PrefConvention;

import java.util.Vector;

public class SochiParty extends NormalPrefParty {

    public SochiParty(PrefGame prefGame, PrefGameUser firstLead, PrefGameUser prikupnoj) throws Exception {
        super(prefGame, firstLead, prikupnoj);
    }

    public SochiParty(PrefGame prefGame) {
        super(prefGame);
    }

    public void saveFirstListOfGames(Order order, boolean bez3x, boolean mizAv, boolean mizBPAv, boolean pasAv, boolean zdesj, boolean isMizer, PrefGameUser trading, boolean malij, boolean mizer12ava) throws Exception {
        // Every argument except trading is ignored; checkOrders does nothing in SochiPrefList, and
        // the list is saved under the trading user's id.
        SochiPrefList list = new SochiPrefList(this);
        list.checkOrders(null);
        list.saveToDB(trading.getUserId());
    }

    public void addPulja(PrefGameUser user, PrefPlayerResult result, int combination, PrefGameUser addVisti) {
        int currentScores = combination;
        int scores = user.getPulja() + currentScores - game.getTargetPulja();
        if (scores <= 0) {
            result.addPulja(currentScores);
            return;
        }
        // Example with target 20: pulja 18 and combination 5 give scores 3, so delta 2 goes to the
        // player and 3 remain; a player at 19 takes 1 for 10 visti, then one at 15 takes the last
        // 2 for 20 visti.
        int delta = game.getTargetPulja() - user.getPulja();
        if (delta != 0) {
            currentScores -= delta;
            result.addPulja(delta);
        }
        // Names already served, starting with the player, so no one is picked twice and the loop
        // ends when none qualify.
        Vector list = new Vector();
        list.add(user.getName());
        while(true) {
            PrefGameUser nextUser = getPlayerWithMaximumPuljaButList(user.getName(), list);
            if (nextUser == null) {
                break;
            }
            int help = game.getTargetPulja() - nextUser.getPulja();
            if (currentScores <= help) {
                result.addVisti(nextUser.getUserId(), 10 * currentScores);
                nextUser.getCurrentResult().addPulja(currentScores);
                currentScores = 0;
                break;
            }
            list.add(nextUser.getName());
            currentScores -= help;
            result.addVisti(nextUser.getUserId(), 10 * help);
            nextUser.getCurrentResult().addPulja(help);
        }
        boolean koefficient = ((PrefConvention) game.getConvention()).raspasPoOdnomu;
        // Surplus that no pulja can take costs 1 or 2 gora per point, depending on raspasPoOdnomu.
        if (currentScores != 0) {
            user.addGora((koefficient ? -1 : -2) * currentScores);
        }
    }

    /**
     * Walks the seating ring from the seat after userName back to it, skipping listed names and
     * pultas exactly at target; returns the highest pulja, the first met on a tie, or null.
     */
    private PrefGameUser getPlayerWithMaximumPuljaButList(String userName, Vector list) {
        String name = null;
        int pulja = Integer.MIN_VALUE;
        String nextUser = userName;
        while(true) {
            PrefGameUser user = (PrefGameUser) game.getNext(game.getGameUser(nextUser));
            nextUser= user.getName();            
            if (nextUser.equals(userName)) {
                return name == null ? null : (PrefGameUser) game.getGameUser(name);
            }
            if (list.contains(user.getName())) {
                continue;
            }
            if (user.getPulja() == game.getTargetPulja()) {
                continue;
            }
            if (user.getPulja() > pulja) {
                name = user.getName();
                pulja = user.getPulja();
            }
        }
    }

    public void processRaspas0Tricks(PrefGameUser user, RaspasiState state) {
        boolean koefficient = ((PrefConvention) game.getConvention()).raspasPoOdnomu;
        user.addPulja(koefficient ? 1 : 2, this, -1);
    }
}
