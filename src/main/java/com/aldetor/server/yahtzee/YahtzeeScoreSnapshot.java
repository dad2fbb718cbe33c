/*
 * A serializable summary of a game's result, frozen when it is constructed. It holds each player's
 * id, name, party score and total score, plus the money transfers, game bank, per-user proschet
 * values and the number of parties played. Per-user values are looked up by id. The winner and
 * draw checks compare either the total or the party score, chosen by their boolean flag.
 */
package com.aldetor.server.yahtzee;

import com.aldetor.server.GameBank;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class YahtzeeScoreSnapshot implements Serializable {

    private final YahtzeePlayerScore[] players;

    private final HashMap    moneyTransfers;

    private final GameBank   gameBank;

    private final HashMap proschet;

    private final int played;

    public YahtzeeScoreSnapshot(YahtzeeGame game) {
        players = new YahtzeePlayerScore[game.getPlayers().size()];
        for (int i = 0; i < game.getPlayers().size(); i++) {
            YahtzeeGameUser user = (YahtzeeGameUser) game.getPlayers().get(i);
            // The game's party score for this player is stored in the vists field.
            players[i] = new YahtzeePlayerScore(user.getUserId(), user.getName(), game.getPlayerPartyScore(user), game.getPlayerTotalScore(user));
        }
        moneyTransfers = game.makeMoneyCountings();
        gameBank       = game.getGameBankForXML();
        proschet       = game.getConvention().getProscheti();
        played         = game.getPartiesPlayedCount();
    }

    public int getPlayersCount() {
        return players.length;
    }

    public double getProschet(long userId) {
        // The maps are keyed by Long. An id with no entry gives 0.0 rather than an exception.
        Double d = (Double) proschet.get(new Long(userId));
        if (d == null) {
            return 0.0;
        }
        return d.doubleValue();
    }

    public double getMoneyWin(long userId) {
        Double d = (Double) moneyTransfers.get(new Long(userId));
        if (d == null) {
            return 0;
        }
        return d.doubleValue();
    }

    public double getPureMoneyWin(long userId) {
        // Money win minus what the bank records as transferred from that user. For example, 30 won
        // with 10 paid in gives 20.
        return getMoneyWin(userId) - gameBank.getTransferFrom(userId);
    }

    public Iterator getPlayerIdIterator() {
        Vector v = new Vector();
        for (int i = 0; i < players.length; i++) {
            v.add(new Long(players[i].getUserId()));
        }
        return v.iterator();
    }

    private YahtzeePlayerScore findPlayer(long userId) {
        for (int i = 0; i < players.length; i++) {
            if (players[i].getUserId() == userId) {
                return players[i];
            }
        }
        return null;
    }

    public String getLogin(long userId) {
        // findPlayer returns null for an id not in the snapshot, so this and the next two getters
        // throw NullPointerException for such ids.
        return findPlayer(userId).getLogin();
    }

    public int getVists(long userId) {
        return findPlayer(userId).getVists();
    }

    public int getTotal(long userId) {
        return findPlayer(userId).getTotal();
    }

    private int getMaxScore(boolean total) {
        // Starts at 0, so scores of -3 and -5 give a maximum of 0.
        int m = 0;
        for (int i = 0; i < players.length; i++) {
            m = Math.max(total ? players[i].getTotal() : players[i].getVists(), m);
        }
        return m;
    }

    private int getMinScore(boolean total) {
        // Starts at 100000, which caps the result at that value.
        int m = 100000;
        for (int i = 0; i < players.length; i++) {
            m = Math.min(total ? players[i].getTotal() : players[i].getVists(), m);
        }
        return m;
    }

    public boolean isDraw(boolean total) {
        // A draw means every player has the same selected score: 12 and 12 is a draw, 12 and 9 is
        // not.
        return getMaxScore(total) == getMinScore(total);
    }

    public boolean isWinner(long userId, boolean total) {
        YahtzeePlayerScore pl = findPlayer(userId);
        // Several players can be winners when they tie at the highest score.
        return (total ? pl.getTotal() : pl.getVists()) == getMaxScore(total);
    }

    public int getPlayedCount() {
        return played;
    }

    private static class YahtzeePlayerScore implements Serializable {

        private final long userId;

        private final String login;

        private final int vists;

        private final int total;

        public YahtzeePlayerScore(long userId, String login, int vists, int total) {
            this.login  = login;
            this.total  = total;
            this.userId = userId;
            this.vists  = vists;
        }

        public String getLogin() {
            return login;
        }

        public int getTotal() {
            return total;
        }

        public long getUserId() {
            return userId;
        }

        public int getVists() {
            return vists;
        }

    }

}
