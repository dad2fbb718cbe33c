/*
 * Game state in which the player who took the trick decides whether to draw new cards. The
 * constructor clears the table and broadcasts roles with the trick taker first. It then turns off
 * every table button for all users and calls stateReturned to hand the turn to the trick taker.
 * Only stop from the trick taker moves the game on: it logs "take_cards" and switches to
 * BuraTakeNewCardsState. Leads and the other actions are ignored here.
 */
package com.aldetor.server.bura;

import com.aldetor.server.Card;
import com.aldetor.server.GameSupervisor;
import com.aldetor.server.GameUser;
import com.aldetor.server.pref.Order;
import com.aldetor.server.pref.StateSnapshot;
import com.aldetor.server.pref.StateSupervisionSnapshot;
import com.aldetor.server.pref.TrickGameUser;

import java.util.Vector;

public class BuraDecideToTakeNewCardsState implements BuraGameState {

    private final BuraGame game;
    private final BuraGameUser trickTook;
    /**
     * Taken from the finished playoff state and used only to build the roles.
     */
    private final BuraGameUser answering;

    public BuraDecideToTakeNewCardsState(BuraGame game, BuraGameUser trickTook,
                                  BuraFinishPlayoffState finishPlayoffState) throws Exception {
        System.out.println("BuraDecideToTakeNewCardsState.BuraDecideToTakeNewCardsState");
        this.game = game;
        this.trickTook = trickTook;
        this.answering = finishPlayoffState.getAnswering();
        // These messages go out when the object is built, because start does nothing in this
        // state.
        game.sendToEveryone(BuraUtils.clearBuraTableMessage(game.getId(), game.getDeck().getCardsSize()));
        game.sendToEveryone(BuraUtils.sendNewRolesMessage(game.getId(), trickTook.getUserId(),
                game.getOpponent(trickTook).getUserId()));
        game.sendToAllUsers(BuraUtils.sendTableButtonsMessage(game.getId(), false, false, false, false, false));
        stateReturned();
    }

    public void start() throws Exception {
    }

    public void stop(BuraGameUser user) throws Exception {
        if (user == this.trickTook) {
            game.saveXMLtoDB(BuraUtils.getPostDealXML(user.getXmlId(), "take_cards"));
            this.game.getParty().setState(new BuraTakeNewCardsState(this.game, this.trickTook));
        }
    }

    /**
     * The order is trick taker, answering player, then the answering player's opponent.
     */
    public BuraPlayersRoles getRoles() {
        return new BuraPlayersRoles(this.trickTook.getUserId(),
                this.answering.getUserId(),
                this.game.getOpponent(this.answering).getUserId());
    }

    /**
     * Also runs when this state is resumed. The third button flag is on only if getSlovoSelector
     * yields at least one word for the trick taker. With an empty list it stays off, while the
     * last flag is always on.
     */
    public void stateReturned() throws Exception {
        this.game.setAdding(this.trickTook);
        BuraUtils.setUserMessage(this.game, this.trickTook, "Dumaju");
        this.trickTook.send(
                BuraUtils.sendTableButtonsMessage(game.getId(), false, false,
                        BuraUtils.getSlovoSelector(this.game, this.trickTook, true, false, true).size() > 0, false, true));
        this.game.sendOfferLists(this.trickTook, false, true);
    }

    public BuraTableCards getTableCards() {
        return null;
    }

    /**
     * The offer list is rebuilt on each call. Only a joining trick taker gets true as the first
     * flag.
     */
    public StateSnapshot getStateSnapshot(GameUser newUser) {
        Vector offerList = BuraUtils.getSlovoSelector(this.game, this.trickTook, true, false, true);
        return BuraUtils.createStateSnapshot(newUser == this.trickTook, false, false,
                true, false, true, offerList);
    }

    public StateSupervisionSnapshot getStateSupervisionSnapshot(GameSupervisor newUser) {
        return null;
    }

    public void lead(Card lead, BuraGameUser user, int pos, boolean open) throws Exception {
    }

    public void returnCards() throws Exception {
    }

    public void tellConstruction(BuraGameUser user, BuraConstruction construction) {
    }

    /**
     * Returns an empty Vector, not null, so nobody is allowed to lead here.
     */
    public Vector getPlayersCanLead() {
        return new Vector();
    }

    public void lead(Card lead, Card cover, GameUser guser, long userId) throws Exception {
    }

    public void processPas(TrickGameUser user) throws Exception {
    }

    public void response(GameUser user, boolean response) throws Exception {
    }

    public void slovo(GameUser user, int number) throws Exception {
    }

    public void trading(GameUser user, Order order) throws Exception {
    }
}
