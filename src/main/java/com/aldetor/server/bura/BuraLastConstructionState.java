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

/**
 * Entered when the opponent of a Bura refuses to concede: that player must now show a Bura of
 * their own (the constructions compare the two) or an ace Bura.
 */
public class BuraLastConstructionState implements BuraGameState {
    private final BuraGame game;
    private final BuraGameUser teller;

    public BuraLastConstructionState(BuraGame game, BuraGameUser teller) {
        System.out.println("BuraLastConstructionState.BuraLastConstructionState");
        this.game = game;
        this.teller = teller;
    }

    public void start() throws Exception {
        stateReturned();
    }

    /**
     * Only the tell button is offered, with the constructions the teller holds.
     */
    public void stateReturned() throws Exception {
        game.setAdding(teller);
        game.sendToAllUsers(BuraUtils.sendTableButtonsMessage(game.getId(), false, false, false, false, false));
        teller.send(BuraUtils.sendTableButtonsMessage(game.getId(), false, false,
            BuraUtils.getSlovoSelector(game, teller, true, false, false).size() > 0, false, false));
        game.sendOfferLists(teller, false, false);
    }

    public StateSnapshot getStateSnapshot(GameUser newUser) {
        Vector offerList = BuraUtils.getSlovoSelector(game, teller, true, false, false);
        return BuraUtils.createStateSnapshot(newUser == teller, false, false, offerList.size() > 0, false, false, offerList);
    }

    public StateSupervisionSnapshot getStateSupervisionSnapshot(GameSupervisor newUser) {
        return null;
    }

    public BuraPlayersRoles getRoles() {
        return new BuraPlayersRoles(teller.getUserId(), 0L, 0L);
    }

    public Vector getPlayersCanLead() {
        return new Vector();
    }

    public void lead(Card lead, BuraGameUser user, int pos, boolean open) throws Exception {
        user.send(new WrongLeadMessage(lead, game.getId(), user.getUserId()));
    }

    public void lead(Card lead, Card cover, GameUser guser, long userId) throws Exception {
        guser.send(new WrongLeadMessage(lead, game.getId(), userId));
    }

    public void tellConstruction(BuraGameUser user, BuraConstruction construction) {
    }

    public void stop(BuraGameUser user) throws Exception {
    }

    public void returnCards() throws Exception {
    }

    public BuraTableCards getTableCards() {
        return null;
    }

    public void response(GameUser user, boolean response) throws Exception {
    }

    public void processPas(TrickGameUser user) throws Exception {
    }

    public void slovo(GameUser user, int number) throws Exception {
    }

    public void trading(GameUser user, Order order) throws Exception {
    }
}
