/*
 * Game state for a beru outcome: start tells players about it and at once runs setUserBeru, which
 * moves every card on the table into the answering player's hand. It then either ends the party or
 * picks the next attacker and hands over to DurakTakeNewCardsState. Leads are refused, and no
 * table cards are exposed while this state is active.
 */
package com.aldetor.server.durak;

import com.aldetor.server.Card;
import com.aldetor.server.CardGameUser;
import com.aldetor.server.GameSupervisor;
import com.aldetor.server.GameUser;
import com.aldetor.server.Logger;
import com.aldetor.server.db.CollectionUtils;
import com.aldetor.server.messages.WrongLeadMessage;
import com.aldetor.server.pref.Order;
import com.aldetor.server.pref.StateSnapshot;
import com.aldetor.server.pref.StateSupervisionSnapshot;
import com.aldetor.server.pref.TrickGameUser;

import java.util.Vector;

public class DurakBeruState implements DurakGameState {

    private DurakGame game;
    private DurakGameUser attacker;
    private DurakGameUser answering;
    /**
     * Cards handed over by the previous state; all of them go to the answering player.
     */
    private Vector tableCards;

    public DurakBeruState(DurakGame game, DurakGameUser attacker, DurakGameUser answering, Vector tableCards) {
        Logger.log(2, "DurakBeruState.DurakBeruState");
        this.game = game;
        this.attacker = attacker;
        this.answering = answering;
        this.tableCards = tableCards;
    }

    public void start() throws Exception {
        DurakUtils.setMessagesForAll(game, 0);
        DurakUtils.sendSlovoForUser(game, answering, 1);
        game.sendToEveryone(DurakUtils.sendNewRolesMessage(game.getId(), answering.getUserId(), attacker.getUserId()));
        // The state takes effect on its own during start, with no wait for player input.
        setUserBeru(answering);
    }

    public void setUserStop(DurakGameUser user) {
        //nothing
    }


    public void lead(Card card, CardGameUser user, long userId, int pos) throws Exception {
        user.send(new WrongLeadMessage(card, game.getId(), userId));
    }

    public DurakTableCards getTableCards() {
        // No table cards are exposed in this state.
        return null;
    }

    public Vector getAddings() {
        return CollectionUtils.getVector(new long[]{answering.getUserId()});
    }

    public void setUserBeru(DurakGameUser user) throws Exception {
        // The user argument is not consulted; cards always go to the answering player.
        for (int i = 0; i < tableCards.size(); i++) {
            Card c = (Card) tableCards.get(i);
            answering.giveCard(c);
        }
        // Taking cards can end the party, so finishing is checked with the answering player before
        // any next attacker is chosen.
        if (game.getParty().partyOver()){
            game.getParty().checkPartyFinish(answering);
        }
        else {
            DurakGameUser nextAttacker = null;
            // While the deck still has cards the next seat after the answering player attacks;
            // with an empty deck the next player still holding cards is searched for, starting
            // from the answering player.
            if (game.getDeck().getCardsSize() != 0) nextAttacker = (DurakGameUser) game.getNext(answering);
            else nextAttacker = game.getParty().getNextWithCards(answering, answering);
            game.getParty().setState(new DurakTakeNewCardsState(game, attacker, answering, nextAttacker));
        }
    }

    public void setUserOtboj(DurakGameUser user) {
    }

    public StateSnapshot getStateSnapshot(GameUser newUser) {
        return DurakUtils.getStateSnapshot(false, newUser.equals(answering), false);
    }

    public StateSupervisionSnapshot getStateSupervisionSnapshot(GameSupervisor newUser) {
        return null;
    }

    public Vector getPlayersCanLead() {
        return CollectionUtils.getVector(new long[]{attacker.getUserId()});
    }

    public void lead(Card lead, Card cover, GameUser guser, long userId) throws Exception {
        guser.send(new WrongLeadMessage(lead, game.getId(), userId));
    }

    public void processPas(TrickGameUser user) throws Exception {
        //nothing to do
    }

    public void response(GameUser user, boolean response) throws Exception {
        //nothing to do
    }

    public void slovo(GameUser user, int number) throws Exception {
        //nothing to do
    }

    public void trading(GameUser user, Order order) throws Exception {
        //nothing to do
    }
}
