/*
 * Party object for a Yahtzee game. It creates the first game state, keeps the current state and
 * forwards player actions to it: dice moves, rethrows, saved combinations and responses. It also
 * builds snapshots that bring a joining player's or supervisor's table up to date. A state must be
 * installed through setState, which also starts it, before snapshot or forwarding calls, because
 * those dereference it. A state can swap itself in without being restarted through returnState.
 * Most card-game hooks required by the party interface are empty here, or return null, zero or
 * false.
 */
package com.aldetor.server.yahtzee;

import com.aldetor.client.other.TableData;
import com.aldetor.client.table.Table;
import com.aldetor.client.table.yahtzee.YahtzeeTable;
import com.aldetor.server.Card;
import com.aldetor.server.GameSupervisor;
import com.aldetor.server.GameUser;
import com.aldetor.server.belot.GameState;
import com.aldetor.server.pref.GameParty;
import com.aldetor.server.pref.Order;
import com.aldetor.server.pref.PartySnapshot;
import com.aldetor.server.pref.PartySupervisionSnapshot;
import com.aldetor.server.pref.PuljaSnapshot;
import com.aldetor.server.pref.StateSnapshot;
import com.aldetor.server.pref.StateSupervisionSnapshot;

import java.util.Vector;

public class YahtzeeNormalParty implements YahtzeeParty {
    /**
     * Current state of the party; it is null until setState or returnState assigns it.
     */
    protected YahtzeeGameState state;
    protected YahtzeeGame game;

    public YahtzeeNormalParty(YahtzeeGame game) {
        this.game = game;
    }

    /**
     * Play always begins in the playoff first-move state with no first player given; the order and
     * party arguments are not used.
     */
    public GameState getFirstState(Order ord, GameParty party) throws Exception {
        return new YahtzeePlayoffFirstMoveState(game, null);
    }

    public PartySnapshot getPartySnapshot(GameUser prefGameUser) {
        // The dice, the player data and the adding user's id are captured when the snapshot is
        // built, not when it is later applied to a table.
        return createSnapshot(new YahtzeePlayersSnapshot(game), game.getParty().getDicesOnTable(),
                game.getAdding().getUserId(), state.getStateSnapshot(prefGameUser));
    }

    /**
     * Applies the captured values in a fixed order: dice first, then player data, then marking the
     * adding user. The state-specific part comes last and is skipped when the state returned no
     * snapshot.
     */
    private static final PartySnapshot createSnapshot(final YahtzeePlayersSnapshot players,
            final YahtzeeZaar[] dices, final long adding, final StateSnapshot stateSnapshot) {
        return new PartySnapshot() {
            public void updateGame(Table game) throws InterruptedException {
                YahtzeeTable table = (YahtzeeTable) game;
                table.setDicesOnTable(adding, dices);
                players.update(table);
                table.setUserAdd(adding, true, -1L);
                if (stateSnapshot != null) {
                    stateSnapshot.updateGame(game);
                }
            }
        };
    }

    public PartySupervisionSnapshot getPartySupervisionSnapshot(GameSupervisor newUser) {
        // Same capture as getPartySnapshot, but it asks the state for its supervisor variant of
        // the snapshot.
        return createSupervisionSnapshot(new YahtzeePlayersSnapshot(game), game.getParty().getDicesOnTable(), game
                .getAdding().getUserId(), state.getStateSupervisionSnapshot(newUser));
    }

    /**
     * Mirrors createSnapshot step for step; only the type of the state snapshot differs.
     */
    private static final PartySupervisionSnapshot createSupervisionSnapshot(final YahtzeePlayersSnapshot players,
            final YahtzeeZaar[] dices, final long adding, final StateSupervisionSnapshot stateSnapshot) {
        return new PartySupervisionSnapshot() {
            public void updateGame(Table game) throws InterruptedException {
                YahtzeeTable table = (YahtzeeTable) game;
                table.setDicesOnTable(adding, dices);
                players.update(table);
                table.setUserAdd(adding, true, -1L);
                if (stateSnapshot != null) {
                    stateSnapshot.updateGame(game);
                }
            }
        };
    }

    public int getPlayersNumber() {
        return game.getPlayersNumber();
    }

    public GameState getState() {
        return state;
    }

    public TableData getTableData() {
        return game.getTableData();
    }

    public boolean isFinished() {
        // Always reports the party as unfinished, whatever the current state is.
        return false;
    }

    public Vector getCardsTable() {
        return null;
    }

    public void setPartyFinished() {
    }

    public void response(GameUser user, boolean response) throws Exception {
        state.response(user, response);
    }

    public void slovo(GameUser user, int number) throws Exception {
    }

    public void setState(GameState firstState) throws Exception {
        // The cast requires a YahtzeeGameState, so any other GameState throws ClassCastException
        // before start runs.
        state = (YahtzeeGameState) firstState;
        state.start();
    }

    public void trading(GameUser user, Order order) throws Exception {
    }

    public void lead(Card lead, Card cover, GameUser us, long userId) throws Exception {
    }

    public void postProcess(GameState state) throws Exception {
    }

    public YahtzeeGameUser getAdding() {
        return game.getAdding();
    }

    public YahtzeeZaar[] getDicesOnTable() {
        return state.getDicesOnTable();
    }

    public void saveUserCombination(YahtzeeGameUser user, YahtzeeCombination combination) throws Exception {
        state.saveUserCombination(user, combination);
    }

    // Only the player whose turn it is may move dice.
    public void diceMoved(YahtzeeGameUser user, int diceId) throws Exception {
        // This is an identity comparison, so the user must be the very object the game returns as
        // adding. A move from anyone else is dropped without any message.
        if (game.getAdding() == user) {
            state.diceMoved(user, diceId);
        }
    }

    public void throwDicesAgain(YahtzeeGameUser user) throws Exception {
        state.throwDicesAgain(user);
    }

    public void returnState(YahtzeeGameState state) {
        // Unlike setState, the state passed back here is not started again.
        this.state = state;
    }

    public GameUser getPrikupnoju(GameUser firstLead) {
        return null;
    }

    public PuljaSnapshot getPuljaSnapshot(boolean clearLast) {
        return null;
    }

    public GameUser getNextFirst(GameUser firstLead) throws Exception {
        return null;
    }

    public Vector getPlayersCanLead() {
        return null;
    }

    public String getFirstLeadName() {
        return null;
    }

    @Override
    public int getTradesNumber() {
        return 0;
    }
}
