/*
 * Handles one player's turn between throws in the "One" variant, carrying the previous result and
 * how many throws have been made so far. On entry, setFirstState sends the dice to everyone and
 * enables the stop button only once at least one throw has been made. A rethrow installs
 * YahtzeeOneThrowDicesState with the same throw count. Saving a combination writes the stop move
 * to the XML log and passes the turn to the next player, with the same dice and a throw count of
 * 0. The snapshot methods copy plain values into anonymous objects that rebuild a joining player's
 * or supervisor's table.
 */
package com.aldetor.server.yahtzee;

import com.aldetor.client.resource.RS;
import com.aldetor.client.table.Table;
import com.aldetor.client.table.yahtzee.YahtzeeOneTable;
import com.aldetor.server.GameSupervisor;
import com.aldetor.server.GameUser;
import com.aldetor.server.pref.StateSnapshot;
import com.aldetor.server.pref.StateSupervisionSnapshot;

public class YahtzeeOneWaitForThrowState extends YahtzeeWaitForThrowState {

    /**
     * May be null when there is no previous result. In that case the throw count is 0, the
     * refreshing id is -1, the dice are null and saveUserCombination does nothing.
     */
    private final YahtzeeOnePreviousResult result;

    private final int thrownTimes;

    public YahtzeeOneWaitForThrowState(YahtzeeGame game, final YahtzeeGameUser adding, YahtzeeOnePreviousResult result) throws Exception {
        super(game, adding);
        this.result = result;
        // Derived once and never changed. A state that passes the turn builds its successor with
        // 0, so that player starts with the stop button disabled.
        thrownTimes = result == null ? 0 : result.getThrownTimes();
    }

    public String getDescriptionString() {
        return "YahtzeeOneWaitForThrowState.YahtzeeOneWaitForThrowState";
    }

    protected void setFirstState() throws Exception {
        game.sendToEveryone(YahtzeeUtils.dicesThrownMessage(game.getId(), game.getAdding().getUserId(), getDicesOnTable(),
                true, false, false, thrownTimes, thrownTimes != 0));
        // Only the current player receives this, and it matches the last flag of the broadcast:
        // after 2 throws it is enabled, on a fresh turn it is disabled.
        game.getAdding().send(YahtzeeUtils.updateStopButtonEnabledStatus(game.getId(), thrownTimes != 0));
        if (thrownTimes != 0) {
            YahtzeeUtils.setUserMessage(game, game.getAdding(), "Throw? Or save?");
        }
    }

    public void throwDicesAgain(YahtzeeGameUser user) throws Exception {
        if (user.equals(game.getAdding())) {
            game.getParty().setState(
                    new YahtzeeOneThrowDicesState(game, user, thrownTimes));
        }
    }

    public void saveUserCombination(YahtzeeGameUser user, YahtzeeCombination combination) throws Exception {
        // Saving needs both the current player and an existing previous result, because the
        // result's dice are handed to the next state below.
        if (!user.equals(game.getAdding()) || result == null) {
            return;
        }
        // The cast expects updateOneZaarCombination to return a YahtzeeOneZaarCombination for this
        // variant.
        YahtzeeOneZaarCombination newComb = (YahtzeeOneZaarCombination) user.updateOneZaarCombination(combination);
        game.sendToEveryone(YahtzeeUtils.saveScoresMessage(game.getId(), user.getUserId(), newComb));
        // The stop option is logged before the move element and tag level 7 are closed. This all
        // happens before the new state is installed.
        game.saveXMLtoDB("<option name=\"type\" value=\"stop\" />");
        YahtzeeUtils.setUserMessage(game, user, "Pressed stop");
        game.saveXMLtoDB("</move>");
        game.closeTag(7);
        YahtzeeGameUser next = (YahtzeeGameUser) game.getNext(game.getAdding());
        // The next player's state keeps the dice still on the table and records the saving user as
        // their owner. Its snapshots therefore show these dice under the saving user's id.
        game.getParty().setState(new YahtzeeOneWaitForThrowState(
                game, next,
                new YahtzeeOnePreviousResult(
                    result.getOnTableDices(),
                    user,
                    0
                )
        ));
    }

    public StateSnapshot getStateSnapshot(final GameUser newUser) {
        // Compares by reference, so the joining user counts as playing only if it is the same
        // object as the current player.
        return createSnapshot(
            newUser.getUserId(),
            newUser == game.getAdding(),
            getRefreshingId(),
            getOnTableDices(),
            thrownTimes != 0
        );
    }

    /**
     * Static, so the snapshot holds only the copied values and not this state or the game.
     */
    private static StateSnapshot createSnapshot(
        final long userId, final boolean isPlaying, final long refreshingId,
        final YahtzeeZaar[] onTableDices, final boolean stopButtonEnabled) {
        return new StateSnapshot() {
            @Override
            public void updateGame(Table game) throws InterruptedException {
                YahtzeeOneTable table = (YahtzeeOneTable) game;
                if (isPlaying) {
                    table.setTubusEnabled(true);
                    table.setTubusVisible(userId, true, 0);
                    table.updateStopButtonEnabledStatus(stopButtonEnabled);
                    if (stopButtonEnabled) {
                        table.setUserMessage(userId, RS.getString("Throw? Or save?"));
                    }
                }
                // -1 means there is no previous result, so the table's dice are left untouched.
                if (refreshingId != -1) {
                    table.setDicesOnTable(refreshingId, onTableDices);
                }
            }
        };
    }

    public StateSupervisionSnapshot getStateSupervisionSnapshot(final GameSupervisor newUser) {
        return createSupervisionSnapshot(getRefreshingId(), getOnTableDices());
    }

    private static StateSupervisionSnapshot createSupervisionSnapshot(
        final long refreshingId,
        final YahtzeeZaar[] onTableDices
    ) {
        return new StateSupervisionSnapshot() {
            @Override
            public void updateGame(Table game) throws InterruptedException {
                YahtzeeOneTable table = (YahtzeeOneTable) game;
                table.setDicesOnTable(refreshingId, onTableDices);
            }
        };
    }

    private long getRefreshingId() {
        // Yields the id of the user stored in the previous result, or -1 when there is none.
        return result != null ? result.getGameUser().getUserId() : -1;
    }

    private YahtzeeZaar[] getOnTableDices() {
        return result != null ? result.getOnTableDices() : null;
    }

    public int getThrownTimes() {
        return thrownTimes;
    }

}
