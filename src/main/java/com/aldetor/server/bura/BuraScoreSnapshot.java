package com.aldetor.server.bura;

import com.aldetor.server.GameBank;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Vector;

/**
 * Serializable copy of the Bura scores and money results taken when it is built, so later game
 * changes do not alter it.
 */
public class BuraScoreSnapshot implements Serializable {

    private static class BuraPlayerResult implements Serializable {
        private final String login;
        private final long userId;
        private final int thisPartyScore;
        private final int totalScore;

        public BuraPlayerResult(String login, long userId, int thisPartyScore, int totalScore) {
            this.login = login;
            this.userId = userId;
            this.thisPartyScore = thisPartyScore;
            this.totalScore = totalScore;
        }
    }

    private final Vector players = new Vector();
    private final int playedCount;
    private final HashMap moneyTransfers;
    private final GameBank gameBank;
    private final HashMap proschet;

    public BuraScoreSnapshot(BuraGame game) {
        // Players keep the order of game.getPlayers(); a player with no score yet counts 0.
        for (int i = 0; i < game.getPlayers().size(); i++) {
            BuraGameUser user = (BuraGameUser) game.getPlayers().get(i);
            Integer party = (Integer) game.getPartyScores().get(user);
            Integer total = (Integer) game.getTotalScores().get(user);
            players.add(new BuraPlayerResult(user.getName(), user.getUserId(),
                (party == null) ? 0 : party.intValue(), (total == null) ? 0 : total.intValue()));
        }
        playedCount = game.getPlayedPartiesCount();
        moneyTransfers = game.makeMoneyCountings();
        gameBank = game.getGameBankForXML();
        proschet = game.getConvention().getProscheti();
    }

    public Vector getPlayerIds() {
        Vector v = new Vector();
        for (int i = 0; i < players.size(); i++) {
            v.add(new Long(((BuraPlayerResult) players.get(i)).userId));
        }
        return v;
    }

    private BuraPlayerResult getResult(long userId) {
        for (int i = 0; i < players.size(); i++) {
            BuraPlayerResult r = (BuraPlayerResult) players.get(i);
            if (r.userId == userId) {
                return r;
            }
        }
        return null;
    }

    /**
     * An unknown id gives an empty login and zero scores.
     */
    public String getLogin(long userId) {
        BuraPlayerResult r = getResult(userId);
        return (r == null) ? "" : r.login;
    }

    public int getPartyScore(long userId) {
        BuraPlayerResult r = getResult(userId);
        return (r == null) ? 0 : r.thisPartyScore;
    }

    public int getTotalScore(long userId) {
        BuraPlayerResult r = getResult(userId);
        return (r == null) ? 0 : r.totalScore;
    }

    public double getProschet(long userId) {
        Double d = (Double) proschet.get(new Long(userId));
        return (d == null) ? 0.0 : d.doubleValue();
    }

    /**
     * Money won minus what this user paid into the bank.
     */
    public double getPureMoneyWin(long userId) {
        Double d = (Double) moneyTransfers.get(new Long(userId));
        double win = (d == null) ? 0.0 : d.doubleValue();
        return win - gameBank.getTransferFrom(userId);
    }

    public int getPlayedCount() {
        return playedCount;
    }
}
