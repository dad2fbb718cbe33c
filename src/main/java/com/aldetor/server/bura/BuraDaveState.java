/*
 * Game state for a dave offer made by one player. It holds the state that was active before and
 * delegates to it while the offer is open. start logs the offer, makes the opponent the adding
 * player, labels the offerer for everyone and asks the opponent the question. The opponent's
 * response restores the old state. Agreeing calls processDaveAccepted. Refusing ends the game for
 * the offerer with value 1.
 */
package com.aldetor.server.bura;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.client.table.Table;
import com.aldetor.client.table.bura.BuraTable;
import com.aldetor.server.Card;
import com.aldetor.server.GameSupervisor;
import com.aldetor.server.GameUser;
import com.aldetor.server.gamesave.SaveUtils;
import com.aldetor.server.messages.WrongLeadMessage;
import com.aldetor.server.pref.Order;
import com.aldetor.server.pref.StateSnapshot;
import com.aldetor.server.pref.StateSupervisionSnapshot;
import com.aldetor.server.pref.TrickGameUser;

import java.util.Vector;

public class BuraDaveState implements BuraGameState {
    private final BuraGame game;
    /**
     * The player who made the offer. Their opponent must answer.
     */
    private final BuraGameUser offered;
    /**
     * The state to resume once the offer is answered. Roles, table cards and snapshots are taken
     * from it while the offer is open.
     */
    private final BuraGameState oldState;

    public BuraDaveState(BuraGame game, BuraGameUser offered, BuraGameState oldState) {
        this.game = game;
        this.offered = offered;
        this.oldState = oldState;
    }

    public void start() throws Exception {
        // The logged value is twice getDaveValue. For example, a current value of 3 is saved as
        // "dave,6".
        this.game.saveXMLtoDB(SaveUtils.getSlovoXML(this.offered.getXmlId(), "dave," + this.game.getDaveValue() * 2));

        this.game.setAdding(this.game.getOpponent(this.offered));
        Vector players = new Vector();
        players.add(this.game.getOpponent(this.offered));
        BuraUtils.setUserMessage(this.game, this.game.getOpponent(this.offered), "Dumaju");
        // Everyone sees the offerer's Dave label, but only the opponent gets the question dialog.
        this.game.sendToEveryone(createDaveMessage(this.game.getId(), this.offered.getUserId()));
        this.game.getOpponent(this.offered).send(createShowDaveMessage(this.game.getId()));
    }

    private static final ClientMessage createShowDaveMessage(final long gameId) {
        return new ClientMessage() {
            public void process(RemoteUser ru) throws Exception {
                BuraTable table = (BuraTable) ru.getTable(gameId);
                table.displayDaveQuestion();
            }
        };
    }

    /**
     * Looks the table up with getCardTable and sets the offerer's label from the localized "Dave"
     * resource string.
     */
    private static ClientMessage createDaveMessage(final long gameId, final long userId) {
        return new ClientMessage() {
            public void process(RemoteUser ru) throws Exception {
                BuraTable table = (BuraTable) ru.getCardTable(gameId);
                table.setUserMessage(userId, RS.getString("Dave"));
            }
        };
    }

    public void response(GameUser user, boolean response) throws Exception {
        // Answers from the offerer are ignored.
        if (user == this.game.getOpponent(this.offered)) {
            if (response) {
                this.game.saveXMLtoDB(SaveUtils.getSlovoXML(user.getXmlId(), "agree"));
                BuraUtils.setUserMessage(this.game, (BuraGameUser) user, "Agree");

                this.game.processDaveAccepted(this.game.getOpponent(this.offered));
                this.game.getParty().returnState(this.oldState);
                // This runs after returnState, so the offerer is the last adding player set in
                // this branch.
                this.game.setAdding(this.offered);
            } else {
                this.game.saveXMLtoDB(SaveUtils.getSlovoXML(user.getXmlId(), "disagree"));
                BuraUtils.setUserMessage(this.game, (BuraGameUser) user, "Disagree");
                this.game.getParty().returnState(this.oldState);
                // The old state is put back first, and then the offerer wins with value 1.
                this.game.finishGame(this.offered, 1);
            }
        }
    }

    public void slovo(GameUser user, int number) throws Exception {
    }

    public void returnCards() throws Exception {
    }

    /**
     * Builds on the old state's snapshot for the same user. The dave question is repeated only
     * when the joiner is the opponent.
     */
    public StateSnapshot getStateSnapshot(GameUser newUser) {
        return createStateSnapshot(this.oldState.getStateSnapshot(newUser), newUser == this.game.getOpponent(this.offered));
    }

    /**
     * Replays the pre-offer view, skipped when the old state gave null, and then shows the dave
     * question if isAdding is set.
     */
    private static StateSnapshot createStateSnapshot(final StateSnapshot oldStateSnapshot, final boolean isAdding) {
        return new StateSnapshot() {
            public void updateGame(Table game) throws InterruptedException {
                if (oldStateSnapshot != null)
                    oldStateSnapshot.updateGame(game);
                if (isAdding)
                    ((BuraTable) game).displayDaveQuestion();
            }
        };
    }

    /**
     * Supervisors get no snapshot while the offer is open.
     */
    public StateSupervisionSnapshot getStateSupervisionSnapshot(GameSupervisor newUser) {
        return null;
    }

    public Vector getPlayersCanLead() {
        return null;
    }

    public void stateReturned() {
    }

    public BuraPlayersRoles getRoles() {
        return this.oldState.getRoles();
    }

    /**
     * Card-and-cover leads are dropped without a reply. Position leads below are sent back as
     * wrong.
     */
    public void lead(Card lead, Card cover, GameUser guser, long userId) throws Exception {
    }

    public void lead(Card lead, BuraGameUser user, int pos, boolean open) throws Exception {
        user.send(new WrongLeadMessage(lead, this.game.getId(), user.getUserId()));
    }

    public void trading(GameUser user, Order order) throws Exception {
    }

    public void processPas(TrickGameUser user) throws Exception {
    }

    public void tellConstruction(BuraGameUser user, BuraConstruction construction) {
    }

    public BuraTableCards getTableCards() {
        return this.oldState.getTableCards();
    }

    public void stop(BuraGameUser user) throws Exception {
    }
}
