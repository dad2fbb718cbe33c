/*
 * Deals a new Bura party. The constructor opens a party record in the game's saved XML, shuffles
 * and records the deck, deals three cards each in alternation, takes the deck's last card as trump
 * and shows it on every client, then opens the all_deals section. start passes control to a
 * BuraAttackState for the first leader. While this state is current, both lead overloads answer
 * with WrongLeadMessage and the other actions do nothing. It reports no table cards, zero roles
 * and no players who can lead.
 */
package com.aldetor.server.bura;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.bura.BuraTable;
import com.aldetor.server.Card;
import com.aldetor.server.GameSupervisor;
import com.aldetor.server.GameUser;
import com.aldetor.server.messages.WrongLeadMessage;
import com.aldetor.server.pref.Order;
import com.aldetor.server.pref.StateSnapshot;
import com.aldetor.server.pref.StateSupervisionSnapshot;
import com.aldetor.server.pref.TrickGameUser;

import java.util.Vector;

public class BuraGiveFirstCardsState implements BuraGameState {
    private final BuraGame game;
    private final BuraGameUser firstLead;

    public BuraGiveFirstCardsState(BuraGame game, BuraGameUser first) throws Exception {
        System.out.println("BuraGiveFirstCardsState.BuraGiveFirstCardsState");
        this.game = game;
        firstLead = first;
        // The party and all_deals elements are written open here and are not closed in this class.
        game.saveXMLtoDB("<party>");
        game.openTag(1);
        // The dealer is recorded as the first leader's opponent.
        game.saveXMLtoDB("<dealer id=\"" + game.getOpponent(firstLead).getXmlId() + "\" />");
        game.saveXMLtoDB("<first_lead id=\"" + firstLead.getXmlId() + "\" />");

        game.getDeck().shuffle();
        game.getDeck().setIsAfterRestore(false);
        // The deck is saved right after shuffling, so the record holds the full card order.
        game.saveXMLtoDB("<deck>" + game.getDeck().toXML(false) + "</deck>");

        // Cards alternate from the top: the first leader gets the 1st, 3rd and 5th cards taken,
        // and the opponent gets the 2nd, 4th and 6th.
        for (int i = 0; i < 3; i++) {
            firstLead.addNewCard(game.getDeck().takeCard());
            game.getOpponent(firstLead).addNewCard(game.getDeck().takeCard());
        }

        game.sendNewCards();
        // The trump is the deck's last card, read after dealing; its cards_left value below is the
        // deck size at that moment.
        Card trumpCard = game.getDeck().watchLastCard();
        game.setTrump(trumpCard);
        sendTrump(trumpCard);

        game.saveXMLtoDB("<trump cards_left=\"" + game.getDeck().getCardsSize() + "\"><card>" + trumpCard.toXML(false) + "</card></trump>");
        game.saveXMLtoDB("<first_cards>" + first.getPlayerCardsXML() + game.getOpponent(first).getPlayerCardsXML() + "</first_cards>");
        game.saveXMLtoDB("<all_deals>");
        game.openTag(2);
    }

    private void sendTrump(Card trump) throws Exception {
        game.sendToEveryone(createTrumpPanelMessage(game.getId(), trump, game.getDeck().getCardsSize()));
    }

    private static ClientMessage createTrumpPanelMessage(final long gameId, final Card trump, final int cardsLeft) {
        return new ClientMessage() {
            @Override
			public void process(RemoteUser remoteUser) throws Exception {
                BuraTable table = (BuraTable)remoteUser.getTable(gameId);
                // Each client clears its table messages before showing the trump and the remaining
                // deck size.
                table.clearAllMessages();
                table.setTrump(trump, cardsLeft);
            }
        };
    }

    @Override
	public void start() throws Exception {
        game.getParty().setState(new BuraAttackState(game, firstLead, true, false));
    }

    /**
     * No card may be led while cards are being dealt; the sender alone gets a WrongLeadMessage.
     */
    @Override
	public void lead(Card lead, Card cover, GameUser guser, long userId) throws Exception {
        guser.send(new WrongLeadMessage(lead, game.getId(), guser.getUserId()));
    }

    @Override
	public void lead(Card lead, BuraGameUser user, int pos, boolean open) throws Exception {
        user.send(new WrongLeadMessage(lead, game.getId(), user.getUserId()));
    }

    @Override
	public void processPas(TrickGameUser user) throws Exception {
    }

    @Override
	public void response(GameUser user, boolean response) throws Exception {
    }

    @Override
	public void trading(GameUser user, Order order) throws Exception {
    }

    @Override
	public void slovo(GameUser user, int number) throws Exception {
    }

    @Override
	public void tellConstruction(BuraGameUser user, BuraConstruction constr) {
    }

    @Override
	public void stop(BuraGameUser user) throws Exception {
    }

    @Override
	public void returnCards() throws Exception {
    }

    @Override
	public BuraTableCards getTableCards() {
        return null;
    }

    @Override
	public BuraPlayersRoles getRoles() {
        // Zero roles, because nobody attacks or defends yet.
        return new BuraPlayersRoles(0, 0, 0);
    }

    @Override
	public void stateReturned() throws Exception {
    }

    @Override
	public Vector getPlayersCanLead() {
        return new Vector();
    }

    /**
     * This state offers no snapshot to joining users or supervisors.
     */
    @Override
	public StateSnapshot getStateSnapshot(GameUser newUser) {
        return null;
    }

    @Override
	public StateSupervisionSnapshot getStateSupervisionSnapshot(GameSupervisor newUser) {
        return null;
    }
} // BuraGiveFirstCardsState
