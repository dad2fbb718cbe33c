/*
 * First state of the single-die variant. After the inherited start, it disables the adding user's
 * stop button and zeroes every player's score row on all clients. Its next state is a
 * wait-for-throw state for the chosen first user. Its snapshot restores the dice cup and the stop
 * button only for the user whose turn it is.
 */
package com.aldetor.server.yahtzee;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.Table;
import com.aldetor.client.table.yahtzee.YahtzeeOneTable;
import com.aldetor.client.table.yahtzee.YahtzeeTable;
import com.aldetor.server.GameUser;
import com.aldetor.server.pref.StateSnapshot;

public class YahtzeeOnePlayoffFirstMoveState extends YahtzeePlayoffFirstMoveState {

    public YahtzeeOnePlayoffFirstMoveState(YahtzeeGame game, YahtzeeGameUser first) throws Exception {
        super(game, first);
    }

    public String getDescriptionString() {
        return "YahtzeeOnePlayoffFirstMoveState.YahtzeeOnePlayoffFirstMoveState";
    }

    protected void setStartState(YahtzeeGameUser firstUser) throws Exception {
        // A null previous result is passed because no throw has been made yet in this party.
        game.getParty().setState(new YahtzeeOneWaitForThrowState(game, firstUser, null));
    }

    public void start() throws Exception {
        // The inherited start runs first; only after it are the stop button switched off and the
        // scores cleared.
        super.start();
        game.getAdding().send(YahtzeeUtils.updateStopButtonEnabledStatus(game.getId(), false));
        clearAllScores();
    }

    private void clearAllScores() throws Exception {
        // One clearing message per player is broadcast, so with three players every client
        // receives three messages.
        for (int i = 0; i < game.getPlayers().size(); i++) {
            YahtzeeGameUser user = (YahtzeeGameUser) game.getPlayers().get(i);
            game.sendToEveryone(clearCombinationValues(game.getId(), user.getUserId()));
        }
    }

    public StateSnapshot getStateSnapshot(GameUser newUser) {
        // An identity check against the adding user decides whether the cup part of the snapshot
        // is applied.
        return createSnapshot(newUser.getUserId(), newUser == game.getAdding());
    }

    private static StateSnapshot createSnapshot(final long userId, final boolean isPlaying) {
        return new StateSnapshot() {
            public void updateGame(Table game) throws InterruptedException {
                YahtzeeOneTable table = (YahtzeeOneTable) game;
                if (isPlaying) {
                    table.setTubusEnabled(true);
                    table.setTubusVisible(userId, true, 0);
                    table.updateStopButtonEnabledStatus(false);
                }
            }
        };
    }

    private static ClientMessage clearCombinationValues(final long gameId, final long userId) {
        return new ClientMessage() {
            public void process(RemoteUser remoteUser) throws Exception {
                YahtzeeTable table = (YahtzeeTable) remoteUser.getTable(gameId);
                // The client may not have this game's table open, and in that case the message
                // does nothing.
                if (table != null) {
                    // The row is reset to a one-die combination of 0 and 0, with zero for the two
                    // remaining values.
                    table.setCombinationValues(userId, new YahtzeeOneZaarCombination(0, 0), 0, 0);
                }
            }
        };
    }

}
