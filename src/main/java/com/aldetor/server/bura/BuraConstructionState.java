/*
 * Holds the game after one player's cards have been shown as a construction, and asks the opponent
 * whether to concede. Starting the state makes the opponent the adding player and sends them the
 * offer prompt. Only the opponent's response counts: agreeing ends the game for the first player,
 * refusing moves to BuraLastConstructionState for the opponent. Snapshots let joining users and
 * supervisors redraw the shown cards face up. Leads are bounced back with a WrongLeadMessage, and
 * the other actions do nothing.
 */
package com.aldetor.server.bura;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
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

public class BuraConstructionState
        implements BuraGameState {
    private final BuraGame game;
    /**
     * The player whose construction is on display. getOpponent(first) is the one asked to concede.
     */
    private final BuraGameUser first;

    public BuraConstructionState(BuraGame game, BuraGameUser first) {
        System.out.println("BuraConstructionState.BuraConstructionState");
        this.game = game;
        this.first = first;
    }

    public void start() throws Exception {
        // The opponent is marked as adding before the prompt is sent, and the prompt goes only to
        // that opponent.
        this.game.setAdding(this.game.getOpponent(this.first));
        this.game.getOpponent(this.first).send(showOfferLoseMessage(this.game.getId(), this.first.getName()));
    }

    /**
     * Builds a message that makes the client's Bura table show the concede offer, naming the first
     * player.
     */
    private static final ClientMessage showOfferLoseMessage(final long gameId, final String user) {
        return new ClientMessage() {
            public void process(RemoteUser ru) throws Exception {
                BuraTable table = (BuraTable) ru.getTable(gameId);
                table.showOfferLoseMessage(user);
            }
        };
    }

    public void response(GameUser user, boolean response) throws Exception {
        // The else belongs to the inner if, so an answer from anyone but the opponent has no
        // effect at all.
        if (user == this.game.getOpponent(this.first))
            if (response) {
                this.game.saveXMLtoDB(SaveUtils.getSlovoXML(user.getXmlId(), "agree"));
                // Agreeing ends the game with first as winner and value 1.
                this.game.finishGame(this.first, 1);
            } else {
                this.game.saveXMLtoDB(SaveUtils.getSlovoXML(user.getXmlId(), "disagree"));
                // Refusing passes control to the opponent in BuraLastConstructionState. A trump
                // bura they declare there is compared against first's hand.
                this.game.getParty().setState(new BuraLastConstructionState(this.game, this.game.getOpponent(this.first)));
            }
    }

    public void slovo(GameUser user, int number) throws Exception {
    }

    public void returnCards() throws Exception {
    }

    public StateSnapshot getStateSnapshot(GameUser newUser) {
        // Everyone sees first's hand. The concede prompt is shown again only when the joining user
        // is the opponent.
        return createStateSnapshot(newUser == this.game.getOpponent(this.first), this.first.getUserId(), this.first.getName(), this.first.getCards());
    }

    /**
     * Redraws from scratch: clears the table, lays each card of the hand face up at its own index,
     * and then sets the winner's card count to 0.
     */
    private static StateSnapshot createStateSnapshot(final boolean isAdding, final long winnerId, final String winnerName, final Vector cards) {
        return new StateSnapshot() {
            public void updateGame(Table game) throws InterruptedException {
                BuraTable table = (BuraTable) game;
                table.clearTable();
                for (int i = 0; i < cards.size(); i++) {
                    Card c = (Card) cards.get(i);
                    table.showCard(c, winnerId, true, true, true, i);
                }
                table.updateCardNumberInfo(winnerId, 0);
                if (isAdding)
                    table.showOfferLoseMessage(winnerName);
            }
        };
    }

    /**
     * Same redraw for supervisors, without the concede prompt.
     */
    public StateSupervisionSnapshot getStateSupervisionSnapshot(GameSupervisor newUser) {
        return createStateSupervisionSnapshot(this.first.getUserId(), this.first.getCards());
    }

    private static StateSupervisionSnapshot createStateSupervisionSnapshot(final long winnerId, final Vector cards) {
        return new StateSupervisionSnapshot() {
            public void updateGame(Table game) throws InterruptedException {
                BuraTable table = (BuraTable) game;
                table.clearTable();
                for (int i = 0; i < cards.size(); i++) {
                    Card c = (Card) cards.get(i);
                    table.showCard(c, winnerId, true, true, true, i);
                }
                table.updateCardNumberInfo(winnerId, 0);
            }
        };
    }

    public Vector getPlayersCanLead() {
        return null;
    }

    public void stateReturned() {
    }

    /**
     * The opponent fills the first role. The other two ids are 0 while this question is open.
     */
    public BuraPlayersRoles getRoles() {
        return new BuraPlayersRoles(this.game.getOpponent(this.first).getUserId(), 0L, 0L);
    }

    /**
     * Leads are refused by sending the card back with the game id and the sender's id.
     */
    public void lead(Card lead, Card cover, GameUser guser, long userId) throws Exception {
        guser.send(new WrongLeadMessage(lead, this.game.getId(), userId));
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
        return null;
    }

    public void stop(BuraGameUser user) throws Exception {
    }
}
