/*
 * Game state for the final bid turn, entered from the bazar trading once every other active player
 * has passed and a winning bidder exists. The constructor stops timers, makes the winner the
 * active player, announces that to everyone and sends the winner a bazar trade window with kontra
 * off and pas on. It also switches off every player in cantPlay. The winner's trading() call
 * closes the trading log, records and logs the order, resolves the best order, moves the party's
 * first player past switched-off players and starts BelotNormalPlayoffState. Leads are refused
 * with a WrongLeadMessage, and response() throws.
 */
package com.aldetor.server.belot;

import com.aldetor.server.Card;
import com.aldetor.server.GameSupervisor;
import com.aldetor.server.GameUser;
import com.aldetor.server.messages.UserAddMessage;
import com.aldetor.server.messages.WrongLeadMessage;
import com.aldetor.server.pref.NumberOrder;
import com.aldetor.server.pref.Order;
import com.aldetor.server.pref.StateSnapshot;
import com.aldetor.server.pref.StateSupervisionSnapshot;
import com.aldetor.server.pref.TrickGameUser;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class BelotBazarLastTradeState implements GameState {

    private final BelotGame game;
    private final BelotParty party;
    private BelotGameUser tradeWinner;
    private BelotScore other;
    int answered = 0;
    private final boolean isVK;
    private final int minVK;

    public BelotBazarLastTradeState(BelotGame game, BelotParty party, BelotGameUser tradeWinner, BelotScore other,
            boolean isVK, int minVK, HashMap cantPlay) throws Exception {
        this.isVK = isVK;
        this.minVK = minVK;
        this.game = game;
        this.party = party;
        this.tradeWinner = tradeWinner;
        game.stopTimers();
        this.tradeWinner.continueTimer();
        game.getXmlLog().setNewAdding(this.tradeWinner.getUserId());
        game.setPlayersMove(this.tradeWinner);
        game.sendToEveryone(new UserAddMessage(game.getId(), this.tradeWinner.getUserId(),
                this.tradeWinner.getPlayedById()));
        this.tradeWinner.send(
                BelotBazarTradingState.createBazarTradeMessage(game.getId(), (NumberOrder) tradeWinner.zakaz, false,
                        true, isVK, minVK));
        // cantPlay holds partners of players who bid kapo s ruki; only its keys are used, and each
        // one is switched off before play.
        for (Iterator it = cantPlay.keySet().iterator(); it.hasNext();) {
            BelotGameUser u = (BelotGameUser) it.next();
            u.switchOff();
        }
    }

    @Override
    public void response(GameUser user, boolean response) throws Exception {
        throw new IllegalArgumentException();
    }

    @Override
    public void trading(GameUser gameUser, Order ord) throws Exception {
        // Closes the "<trading>" element and tag 4 that the BelotBazarTradingState constructor
        // opened.
        game.saveXMLtoDB("</trading>");
        game.closeTag(4);
        BelotGameUser user = (BelotGameUser) gameUser;
        user.setBazarOrder(ord, game, 1);
        game.getStatistics().logOrder(ord, gameUser);
        game.sendToEveryone(BelotBazarTradingState.createHideTradeMessage(game.getId()));
        user.setBestOrder();
        game.unsetUserOrders(tradeWinner);
        // On kapo s ruki the bidder's partner is switched off as well, the same rule the trading
        // state applies through cantPlay.
        if (user.zakaz.isKapoSRuki()) {
            BelotGameUser other = user.score.getOther(user);
            other.switchOff();
        }
        // The first leader must be a player who is on, so this walks forward with getNext until it
        // finds one; at least one player must stay on or the loop never ends.
        while (party.getFirst().isOff()) {
            party.setFirst((BelotGameUser) game.getNext(party.getFirst()));
        }
        // The contract comes from tradeWinner.bestOrder, which setBestOrder above resolves when
        // the answering user is the winner.
        BelotNormalPlayoffState.create(game, party, tradeWinner.bestOrder, tradeWinner);
    }

    private boolean isAllAnswered() {
        return answered == 2;
    }

    @Override
    public void lead(Card lead, Card cover, GameUser guser, long userId) throws Exception {
        guser.send(new WrongLeadMessage(lead, game.getId(), userId));
    }

    @Override
    public void slovo(GameUser user, int number) throws Exception {
    }

    @Override
    public void start() throws Exception {

    }

    /**
     * A reconnecting user gets the trade window back only if they are the trade winner, with the
     * same flags the constructor sent.
     */
    @Override
    public StateSnapshot getStateSnapshot(GameUser newUser) {
        return BelotBazarTradingState.createStateSnapshot(newUser == tradeWinner, (NumberOrder) tradeWinner.zakaz,
                false, true, isVK, minVK);
    }

    @Override
    public void processPas(TrickGameUser user) {
    }

    @Override
    public StateSupervisionSnapshot getStateSupervisionSnapshot(GameSupervisor newUser) {
        return null;
    }

    @Override
    public Vector getPlayersCanLead() {
        return new Vector();
    }

}
