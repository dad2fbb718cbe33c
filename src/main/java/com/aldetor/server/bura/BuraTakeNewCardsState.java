/*
 * Game state entered after a trick, holding the trick's winner. start() tops up both hands from
 * the deck, clears every client's table with the new deck count, sends the new cards, and writes
 * the end of the deal to the saved XML. It then either finishes the game or hands control to a
 * BuraAttackState in which the winner attacks. While this state is active, most player actions are
 * ignored. The four-argument lead is answered with a WrongLeadMessage.
 */
package com.aldetor.server.bura;

import com.aldetor.server.Card;
import com.aldetor.server.GameSupervisor;
import com.aldetor.server.GameUser;
import com.aldetor.server.messages.WrongLeadMessage;
import com.aldetor.server.pref.Order;
import com.aldetor.server.pref.StateSnapshot;
import com.aldetor.server.pref.StateSupervisionSnapshot;
import com.aldetor.server.pref.TrickGameUser;

import java.util.Vector;

public class BuraTakeNewCardsState implements BuraGameState {

    private final BuraGame game;

    private final BuraGameUser winner;

    public BuraTakeNewCardsState(BuraGame game, BuraGameUser winner) {
        super();
        System.out.println("BuraTakeNewCardsState.BuraTakeNewCardsState");
        this.game = game;
        this.winner = winner;
    }

    public void start() throws Exception {
        // Each pass gives one card to the winner and then one to the opponent, so the winner
        // always draws first. The deck size is checked once per pair, before the winner's draw.
        for (int c = 0; winner.getCardNumber() + c < 3 && game.getDeck().getCardsSize() > 0; c++) {
            winner.giveCard(game.getDeck().takeCard());
            game.getOpponent(winner).giveCard(game.getDeck().takeCard());
        }
        // The cleared table is told the deck size after dealing, so clients show the count that
        // remains after this top-up.
        game.sendToEveryone(BuraUtils.clearBuraTableMessage(game.getId(), game.getDeck().getCardsSize()));
        game.sendNewCards(); 
        game.saveXMLtoDB("</deal>");
        game.closeTag(3);
        // If the deck is empty and the winner has no cards left, the party is over: every player
        // gets the "Razburka" message and the game finishes with the winner.
        if (game.getDeck().getCardsSize() == 0 && winner.getCardNumber() == 0) {
            BuraUtils.setMessagesForAll(game, "Razburka");
            game.finishGame(winner, 0);
        } else {
            // In every other case play continues, with the trick winner as the attacker of the
            // next state.
            game.getParty().setState(new BuraAttackState(game, winner, true, false));
        }
    }

    public void lead(Card lead, BuraGameUser user, int pos, boolean open) throws Exception {
    }

    public void tellConstruction(BuraGameUser user, BuraConstruction constr) {
    }

    public void stop(BuraGameUser user) throws Exception {
    }

    public void returnCards() throws Exception {
    }

    public BuraTableCards getTableCards() {
        return null;
    }

    public BuraPlayersRoles getRoles() {
        // This state assigns no roles, so all three values are 0.
        return new BuraPlayersRoles(0, 0, 0);
    }

    public void stateReturned() throws Exception {
    }

    public Vector getPlayersCanLead() {
        return null;
    }

    public StateSnapshot getStateSnapshot(GameUser newUser) {
        return null;
    }

    public StateSupervisionSnapshot getStateSupervisionSnapshot(GameSupervisor newUser) {
        return null;
    }

    /**
     * Any lead made while cards are being dealt is rejected back to the sender, tagged with this
     * game's id.
     */
    public void lead(Card lead, Card cover, GameUser guser, long userId) throws Exception {
        guser.send(new WrongLeadMessage(lead, game.getId(), userId));
    }

    public void processPas(TrickGameUser user2) throws Exception {
    }

    public void response(GameUser user, boolean response) throws Exception {
    }

    public void slovo(GameUser user, int number) throws Exception {
    }

    public void trading(GameUser user, Order order) throws Exception {
    }

}
