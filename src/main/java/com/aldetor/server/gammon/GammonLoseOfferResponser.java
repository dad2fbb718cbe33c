/*
 * Handles the answer to an offer to lose a gammon game. Agreeing finishes the game in favour of
 * the stored winner with the offer's score. Disagreeing either falls back to agreement or reports
 * the rejection to the game. The table updater marks the winner's opponent and the winner on
 * client tables.
 */
package com.aldetor.server.gammon;

import com.aldetor.client.messages.GammonOfferLose;
import com.aldetor.client.table.Table;
import com.aldetor.client.table.gammon.GammonTable;
import com.aldetor.server.GameUser;
import com.aldetor.server.Responser;
import com.aldetor.server.TableUpdater;
import com.aldetor.server.pref.Order;
import com.aldetor.server.pref.PrefParty;

public class GammonLoseOfferResponser implements Responser {
    private final GammonGame m_gammonGame;
    final GammonOfferLose m_gammonOfferLose;
    private final GammonGameUser m_winner;

    public GammonLoseOfferResponser(GammonGame pGammonGame, GammonOfferLose pGammonOfferLose, GammonGameUser pWinner) {
        m_gammonGame = pGammonGame;
        m_gammonOfferLose = pGammonOfferLose;
        m_winner = pWinner;
    }

    public void agree() throws Exception {
        m_gammonGame.finishGameByOffer(m_winner, m_gammonOfferLose.getScoreToLose());
    }

    public void disagree() throws Exception {
        // An offer that does not ask the opponent cannot be refused: a disagreement is handled
        // exactly like agreement.
        if (! m_gammonOfferLose.isAskOpponent()) {
            agree();
        } else {
            m_gammonGame.loseOfferRejected();
        }
    }

    public void slovo(GameUser user, int number, Responser state) throws Exception {
    }

    public boolean isPositiveResponse(GameUser user, Object response) {
        // The response is expected to be a Boolean, and its value is taken as the answer.
        return ((Boolean) response).booleanValue();
    }

    public void startResponding() throws Exception {

    }

    public TableUpdater getTableUpdater(GameUser gameUser) {
        // The gameUser argument is not used: every user gets the same update, with the winner's
        // opponent as thinking and the winner as offered.
        return getTableUpdater(m_gammonGame.getOpponent(m_winner).getUserId(), m_winner.getUserId());
    }

    public void trading(GameUser user, Order order) throws Exception {

    }

    /**
     * Returning false means the answer is not processed for every user.
     */
    public boolean processForAll() {
        return false;
    }

    public PrefParty getParty() {
        return null;
    }

    private static final TableUpdater getTableUpdater(final long thinking, final long offered) {
        return new TableUpdater() {
            public void update(Table game) throws InterruptedException {
                GammonTable table = (GammonTable) game;
                table.setDoomaju(thinking, offered, "I give up");
            }
        };
    }
}
