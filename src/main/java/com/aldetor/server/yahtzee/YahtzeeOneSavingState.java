/*
 * Scoring step of the single-die variant, run after each throw. It closes the throw record and
 * saves a combination for the adding user based on the first die, then picks the next state. If
 * that die is not a one, the same user throws again, unless the combined scores reach the user's
 * maximum, in which case the party finishes. A one passes the turn to the next player. Dice moves,
 * rethrows, snapshots and card-game calls are ignored while this state is active.
 */
package com.aldetor.server.yahtzee;

import com.aldetor.server.Card;
import com.aldetor.server.GameSupervisor;
import com.aldetor.server.GameUser;
import com.aldetor.server.pref.Order;
import com.aldetor.server.pref.StateSnapshot;
import com.aldetor.server.pref.StateSupervisionSnapshot;
import com.aldetor.server.pref.TrickGameUser;

import java.util.Vector;

public class YahtzeeOneSavingState implements YahtzeeGameState {

    private final YahtzeeGame game;
    private final YahtzeeZaar[] dicesOnTable;
    /**
     * Throws made so far in this turn; they are carried forward in the previous result when the
     * same user continues.
     */
    private int thrownTimes;

    public YahtzeeOneSavingState(YahtzeeGame game, YahtzeeZaar[] dicesOnTable, int thrownTimes) {
        this.game = game;
        this.dicesOnTable = dicesOnTable;
        this.thrownTimes = thrownTimes;
    }

    public void start() throws Exception {
        // The throws record is closed before the combination is saved, and saving the combination
        // then closes the move record.
        game.saveXMLtoDB("</throws>");
        game.closeTag(9);
        // Only the first die decides the move. If it is not a one, its value goes into the
        // combination; otherwise both values are zero.
        if (dicesOnTable[0].isNotOne()) {
            game.getParty().saveUserCombination(game.getAdding(),
                    new YahtzeeOneZaarCombination(dicesOnTable[0].getValue(), 0));
        } else {
            game.getParty().saveUserCombination(game.getAdding(), new YahtzeeOneZaarCombination(0, 0));
        }
    }

    public void saveUserCombination(YahtzeeGameUser user, YahtzeeCombination combination) throws Exception {
        // The user's one-die combination is merged with the new one, and the merged result is
        // broadcast to every client.
        YahtzeeOneZaarCombination newComb = (YahtzeeOneZaarCombination) user.updateOneZaarCombination(combination);
        game.sendToEveryone(YahtzeeUtils.saveScoresMessage(game.getId(), user.getUserId(), newComb));
        if (dicesOnTable[0].isNotOne()) {
            // Example: a changeable result of 12 and a total of 40 give 52, which finishes the
            // party when the user's max count is 50.
            int commonScores = newComb.getChangebleResult() + newComb.getTotalResult();
            game.saveXMLtoDB("</move>");
            game.closeTag(7);
            if (commonScores >= user.getMaxCount()) {
                user.updateOneZaarCombination(null);
                game.getParty().setState(new YahtzeeFinishPartyState(game));
            } else {
                // The same user throws again, keeping the dice and this turn's throw count.
                game.getParty().setState(
                        new YahtzeeOneWaitForThrowState(game, user, new YahtzeeOnePreviousResult(dicesOnTable, user,
                                thrownTimes)));
            }
        } else {
            YahtzeeUtils.setUserMessage(game, user, "Changing turn");
            game.saveXMLtoDB("</move>");
            game.closeTag(7);
            // The turn passes to the player after the adding user. The previous result keeps the
            // dice and this user but sets the throw count to zero.
            YahtzeeGameUser next = (YahtzeeGameUser) game.getNext(game.getAdding());
            game.getParty().setState(
                    new YahtzeeOneWaitForThrowState(game, next, new YahtzeeOnePreviousResult(dicesOnTable, user, 0)));
        }
    }

    public YahtzeeZaar[] getDicesOnTable() {
        return dicesOnTable;
    }

    public void diceMoved(YahtzeeGameUser user, int diceId) throws Exception {
    }

    public void throwDicesAgain(YahtzeeGameUser user) throws Exception {
    }

    public StateSnapshot getStateSnapshot(GameUser newUser) {
        return null;
    }

    public StateSupervisionSnapshot getStateSupervisionSnapshot(GameSupervisor newUser) {
        return null;
    }

    public void trading(GameUser user, Order order) throws Exception {
    }

    public void lead(Card lead, Card cover, GameUser guser, long userId) throws Exception {
    }

    public void processPas(TrickGameUser user2) throws Exception {
    }

    public Vector getPlayersCanLead() {
        return null;
    }

    public void response(GameUser user, boolean response) throws Exception {
    }

    public void slovo(GameUser user, int number) throws Exception {
    }
}
