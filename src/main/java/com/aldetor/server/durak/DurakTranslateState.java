/*
 * Handles the moment the answering player passes the lead card on instead of beating it. start()
 * writes a translate record to the game's XML log and stops the attacking player's timers. It then
 * updates clients and moves the lead card from the answerer into the vector of passed-on cards.
 * Finally it installs a new DurakPerevodnojPlayoffState in the party and hands it those cards.
 * While this state is current, every lead is refused with WrongLeadMessage, no player may add, and
 * the remaining callbacks do nothing.
 */
package com.aldetor.server.durak;

import com.aldetor.server.Card;
import com.aldetor.server.CardGameUser;
import com.aldetor.server.GameSupervisor;
import com.aldetor.server.GameUser;
import com.aldetor.server.Logger;
import com.aldetor.server.messages.CardNumberChangesMessage;
import com.aldetor.server.messages.WrongLeadMessage;
import com.aldetor.server.pref.Order;
import com.aldetor.server.pref.StateSnapshot;
import com.aldetor.server.pref.StateSupervisionSnapshot;
import com.aldetor.server.pref.TrickGameUser;

import java.util.Vector;

public class DurakTranslateState implements DurakGameState {
    private final DurakGame game;
    private final DurakGameUser attacker;
    private final DurakGameUser answering;
    private final Card lead;
    /**
     * Kept by reference, not copied, so adding the lead card in start also changes the vector the
     * caller passed in.
     */
    private final Vector attackerCards;
    private final boolean hideAllCards;

    public DurakTranslateState(DurakGame game, DurakGameUser attacker,
            DurakGameUser answering, Card lead, Vector cards, boolean hideAllCards) throws Exception {
        Logger.log(2, "DurakTranslateState.DurakTranslateState");
        this.game = game;
        this.attacker = attacker;
        this.answering = answering;
        this.lead = lead;
        attackerCards = cards;
        this.hideAllCards = hideAllCards;
    }

    public void start() throws Exception {
        game.saveXMLtoDB("<translate player=\"" + answering.getXmlId() +
                         "\"><card>" + lead.toXML(false) + "</card></translate>");
        attacker.stopAllTimers();

        // Hidden seers get the answerer's card count as read here, before removeCard below takes
        // the lead out of the hand.
        game.sendToHiddenSeers(answering, new CardNumberChangesMessage(game.getId(),
                                    answering.getUserId(), answering.getCardNumber()));
        // удаляем отданные отбиваюзему карты
        game.getServer().sendTo(answering.getUserId(), DurakUtils.
                removeCardFromHand(game.getId(), answering.getUserId(), lead));
        game.sendToEveryone(DurakUtils.clearDurakTableMessage(game.getId(),
                game.getDeck().getCardsSize()));
        DurakPerevodnojPlayoffState state = new DurakPerevodnojPlayoffState(
                game, answering, hideAllCards) {
            // Empty override, so saveCardsToXML does nothing in this instance; the translate
            // record written by the first step of start() is the one kept.
            protected void saveCardsToXML() {}

        };
        attackerCards.add(lead); // добавляем бьющиеся карты к картам атакующего
        answering.removeCard(lead);
        // Installed before processTranslateMessageComplete is called, so by then this translate
        // state is no longer the party's current state.
        game.getParty().setState(state);
        state.processTranslateMessageComplete(attackerCards);
        DurakUtils.sendSlovoForUser(game, answering, DurakUtils.I_TRANSLATE);
    }

    public StateSnapshot getStateSnapshot(GameUser newUser) {
        return DurakUtils.getStateSnapshot();
    }

    public StateSupervisionSnapshot getStateSupervisionSnapshot(GameSupervisor newUser) {
        return null;
    }

    /**
     * Delegates to getAddings, which builds a new empty Vector on each call, so no player can lead
     * and callers may change the result without affecting this state.
     */
    public Vector getPlayersCanLead() {
        return getAddings();
    }

    public void lead(Card card, CardGameUser user, long userId, int pos) throws
            Exception {
        user.send(new WrongLeadMessage(card, game.getId(), userId));
    }

    public DurakTableCards getTableCards() {
        return null;
    }

    public Vector getAddings() {
        return new Vector();
    }

    public void setUserBeru(DurakGameUser user) {}
    public void setUserOtboj(DurakGameUser user) {}
    public void setUserStop(DurakGameUser user) {}

    public void lead(Card lead, Card cover, GameUser guser, long userId) throws
            Exception {
        guser.send(new WrongLeadMessage(lead, game.getId(), userId));
    }

    public void processPas(TrickGameUser user) throws Exception {}

    public void response(GameUser user, boolean response) throws Exception {}

    public void slovo(GameUser user, int number) throws Exception {}

    public void trading(GameUser user, Order order) throws Exception {}
}
