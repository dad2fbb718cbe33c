/*
 * Game state in which only the answering player may act, choosing beru or otboj through the
 * buttons shown in start. Either choice stops that player's timers, records the move as XML and
 * moves the party to DurakBeruState or DurakOtbojState. Card leads are refused with
 * WrongLeadMessage, and the table cards still come from the playoff state that created this one.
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

public class DurakBeruOtbojState implements DurakGameState {

    private DurakGame game;
    /**
     * Kept so table cards stay reachable and so a beru choice can pass every card still on the
     * table to DurakBeruState.
     */
    private DurakPlayoffState playoffState;

    private DurakGameUser answering;
    private DurakGameUser attacker;

    public DurakBeruOtbojState(DurakGame game, DurakPlayoffState playoffState, DurakGameUser attacker, DurakGameUser answering) {
        Logger.log(2, "DurakBeruOtbojState.DurakBeruOtbojState");
        this.game = game;
        this.attacker = attacker;
        this.answering = answering;
        this.playoffState = playoffState;
    }

    /**
     * Buttons are first hidden for everyone and then shown for the answering player, so only that
     * player ends up with them; the party timer runs until a choice stops it.
     */
    public void start() throws Exception {
        answering.startPartyTimer();
        game.sendToAllUsers(DurakUtils.showDurakUserButtonsMessage(game.getId(), false, false, false));
        answering.send(DurakUtils.showDurakUserButtonsMessage(game.getId(), true, false, true));
        game.sendToEveryone(DurakUtils.sendNewRolesMessage(game.getId(), answering.getUserId(), attacker.getUserId()));
    }

    public void setUserStop(DurakGameUser user) {
        //nothing
    }

    public void setUserBeru(DurakGameUser user) throws Exception {
        // Calls from any other user are ignored, leaving the state unchanged.
        if (user.equals(answering)) {
            answering.stopAllTimers();
            // The move is logged before the state switch so the record keeps the time left at the
            // moment of the choice.
            game.saveXMLtoDB("<move player=\"" + user.getXmlId() + "\" time=\"" + user.getPartyTimeLeft() + "\"><slovo type=\"beru\" /></move>");
            game.getParty().setState(new DurakBeruState(game, attacker, answering, playoffState.getAllCards()));
        }
    }

    public void setUserOtboj(DurakGameUser user) throws Exception {
        if (user.equals(answering)) {
            answering.stopAllTimers();
            game.saveXMLtoDB("<move player=\"" + user.getXmlId() + "\" time=\"" + user.getPartyTimeLeft() + "\"><slovo type=\"otboj\" /></move>");
            // Unlike beru, the otboj state gets no table cards from the playoff state.
            game.getParty().setState(new DurakOtbojState(game, attacker, answering));
        }
    }

    public StateSnapshot getStateSnapshot(GameUser newUser) {
        // Both flags depend on whether the new user is the answering player.
        return DurakUtils.getStateSnapshot(false, newUser.equals(answering), newUser.equals(answering));
    }

    public StateSupervisionSnapshot getStateSupervisionSnapshot(GameSupervisor newUser) {
        return null;
    }

    public Vector getPlayersCanLead() {
        // Both the answering player and the attacker are listed.
        return getAddings();
    }

    public void lead(Card card, CardGameUser user, long userId, int pos) throws Exception {
        user.send(new WrongLeadMessage(card, game.getId(), userId));
    }

    public DurakTableCards getTableCards() {
        return playoffState.getTableCards();
    }

    public Vector getAddings() {
        return CollectionUtils.getVector(new long[]{answering.getUserId(), attacker.getUserId()});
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
