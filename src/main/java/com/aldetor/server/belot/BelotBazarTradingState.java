/*
 * Runs the bazar bidding round. Each player in turn gets a trade window with the current contract,
 * whether kontra is offered and whether pas is allowed. trading() records an order; a kontra hands
 * over to BelotKontraState, and any other order from the turn player advances tradeNumber and
 * reaches processTradingMessage. That method picks one of three outcomes. If all active players
 * passed, the game is redealt. If everyone but the highest bidder passed, BelotBazarLastTradeState
 * takes over. Otherwise the turn moves on. cantPlay marks partners of kapo s ruki bidders; they
 * are skipped in turns and pass counts.
 */
package com.aldetor.server.belot;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.BelotTable;
import com.aldetor.client.table.Table;
import com.aldetor.server.Card;
import com.aldetor.server.GameSupervisor;
import com.aldetor.server.GameUser;
import com.aldetor.server.messages.UserAddMessage;
import com.aldetor.server.messages.WrongLeadMessage;
import com.aldetor.server.pref.NumberOrder;
import com.aldetor.server.pref.Order;
import com.aldetor.server.pref.PasOrder;
import com.aldetor.server.pref.PrefTradingState;
import com.aldetor.server.pref.SlovoSelector;
import com.aldetor.server.pref.StateSnapshot;
import com.aldetor.server.pref.StateSupervisionSnapshot;
import com.aldetor.server.pref.TrickGameUser;

import java.util.HashMap;
import java.util.Vector;

public class BelotBazarTradingState implements BelotGameState {

    private BelotGameUser trading;
    private final BelotGame game;
    private final BelotParty party;
    /**
     * The last user whose order was not a pas; it stays null until the first bid, and while it is
     * null isSomeoneWereTrading returns true.
     */
    private BelotGameUser tradeWinner = null;
    /**
     * Counts turns taken by the trading player; values 0 to 3 make up the first circle.
     */
    int tradeNumber = 0;
    /**
     * Set once any order is VK, which keeps VK on offer after the first circle.
     */
    boolean isValidVK = false;
    private int minVK;
    private BelotGameUser firstPlayer;
    /**
     * Only key presence matters, checked with get() != null or containsKey; the Boolean value is
     * never read.
     */
    private HashMap cantPlay = new HashMap();

    public BelotBazarTradingState(BelotGameUser first, BelotGame game,
                                  BelotParty party, int minVK) throws Exception {
        this.firstPlayer = first;
        this.trading = first;
        this.minVK = minVK;
        this.game = game;
        game.getXmlLog().setNewAdding(trading.getUserId());
        game.setPlayersMove(trading);
        this.party = party;
        game.sendToEveryone(PrefTradingState.createClearAllMessages(game.
                getId()));
        game.getXmlLog().setNewAdding(trading.getUserId());
        game.setPlayersMove(trading);
        game.sendToEveryone(new UserAddMessage(game.getId(), trading.getUserId(),
                                               trading.
                                               getPlayedById()));
        // The opening offer is the vskrishka suit with its number set to 7 before it is sent.
        NumberOrder order = party.getVskrishkaSuit();
        order.number = 7;
        sendTradeMessages(order, true, isVK(), minVK);
        // The "<trading>" element and tag 4 are closed either on a redeal in processTradingMessage
        // or in BelotBazarLastTradeState.trading.
        game.saveXMLtoDB("<trading>");
        game.openTag(4);
    }

    /**
     * Like sendToEveryone, but it skips users in cantPlay.
     */
    public void sendToAll(ClientMessage mess) throws Exception {
        for (int i = 0; i < game.getPlayers().size(); i++) {
            BelotGameUser user = (BelotGameUser)game.getPlayers().get(i);
            if (cantPlay.get(user) == null) {
                user.send(mess);
            }
        }
    }

    private boolean isVK() {
        boolean ret = false;
        // VK is offered only if the game allows it and either it is still the first circle or
        // someone has already bid VK. For example, at tradeNumber 5 with no VK bid, this is false.
        ret = game.isVK() && (isFirstCircle() || isValidVK);
        return ret;

    }

    private boolean isFirstCircle() {
        return tradeNumber < 4;
    }

    private void sendTradeMessages(NumberOrder ord, boolean pas, boolean isVK,
                                   int minVK) throws Exception {
        game.stopTimers();
        // Pas is shown only when the caller allows it and isPas() holds, which requires that there
        // is no bid yet and every other player has an empty order and has passed.
        trading.send(createBazarTradeMessage(game.getId(), ord, isKontra(),
                                             isPas() && pas, isVK, minVK));
        trading.continueTimer();
        BelotGameUser partner = game.getPartner(trading);
        BelotScore other = (BelotScore) game.getOtherScore(trading);
        // In a kontra position the turn player's partner also gets an opponents' trade window,
        // unless that partner is in cantPlay.
        if (isKontra() && cantPlay.get(partner) == null) {
            partner.send(createBazarOpponentsTradeMessage(game.getId(),
                    isKontra(), false, false, ord));
        }
    }

    private boolean isPas() {
        return isSomeoneWereTrading() && isLastUser(trading);
    }

    private boolean isLastUser(BelotGameUser trading) {
        for (int i = 0; i < game.getPlayers().size(); i++) {
            BelotGameUser gameUser = (BelotGameUser) game.getPlayers().elementAt(
                    i);
            if (trading != gameUser) {
                if (!gameUser.isOrderEmpty() || !gameUser.isPassed()) {
                    return false;
                }
            }
        }
        return true;
    }

    private boolean isSomeoneWereTrading() {
        return tradeWinner == null;
    }

    private boolean isKontra() {
        return oppsHasRecentOrder(trading);
    }

    /**
     * @param trading Player
     * @return boolean
     */
    private boolean oppsHasRecentOrder(BelotGameUser trading) {
        BelotScore score = (BelotScore) game.getOtherScore(trading);
        if (tradeWinner != null && score.hasUser(tradeWinner)) {
            if (tradeWinner.zakaz != null) {
                if (tradeWinner.orderMadeOn(tradeNumber - 1)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void response(GameUser user, boolean response) throws Exception {
        throw new IllegalArgumentException();

    }

    public void trading(GameUser gameUser, Order ord) throws Exception {
        // Orders from the other side are ignored, so either the turn player or the partner may
        // answer, which matters for the partner's kontra window.
        if (!trading.getScore().hasUser((BelotGameUser)gameUser)) {
            return;
        }
        game.sendToEveryone(createHideTradeMessage(game.getId()));
        BelotGameUser user = (BelotGameUser) gameUser;
        // The order is stored under the turn player's id even when the partner sent it.
        game.setUserOrder(trading.getUserId(), ord);
        user.setBazarOrder(ord, game, tradeNumber);
        if (ord.isKapoSRuki()) {
            cantPlay.put(game.getPartner(user), new Boolean(true));
        }
        // Kontra goes straight to BelotKontraState without advancing tradeNumber. Any other order
        // advances the turn only if it came from the turn player; the partner's order is just
        // recorded.
        if (ord.isKontra()) {
            suggestRekontra();
        } else {
            if (user == trading) {
                tradeNumber++;
                processTradingMessage(user, ord);
            }
        }
    }

    private void suggestRekontra() throws Exception {
        BelotScore other = (BelotScore) game.getOtherScore(trading);
        GameState state = new BelotKontraState(game, party, (BelotGameUser)tradeWinner,
                other, cantPlay);
        party.setState(state);
    }

    static ClientMessage createHideTradeMessage(final long gameId) {
        return new ClientMessage() {
            public void process(RemoteUser remoteUser) throws Exception {
                BelotTable table = (BelotTable) remoteUser.
                                              getCardTable(gameId);
                table.hideTradeWindow();
            }
        };
    }

    private void processTradingMessage(BelotGameUser user, Order ord) throws Exception {
        game.getStatistics().logOrder(user);
        // A non-pas order makes this user the new tradeWinner and calls game.unsetUserOrders with
        // that user.
        if (!ord.isPas()) { // user's bid
            tradeWinner = user;
            game.getXmlLog().setNewAdding(trading.getUserId());
            game.setPlayersMove(trading);
            game.unsetUserOrders(tradeWinner);
        }
        if (ord.isVK()) {
            isValidVK = true;
        }
        // The four-pass check must come first: with no bid, isWinner is false, so the middle
        // branch cannot run, and only this check ends the round.
        if (isFourPasses()) {
            game.saveXMLtoDB("</trading>");
            game.closeTag(4);
            // A redeal logs a "redeal" contract, opens the game and moves tags, saves the party
            // score for both sides and finishes the party with a PasOrder.
            game.saveXMLtoDB("<game_contract value=\"redeal\" />");
            game.openTag(6);
            game.saveXMLtoDB("<game_moves>");
            game.score1.clearLastTrunScore();
            game.score1.savePartyScore();
            game.score2.clearLastTrunScore();
            game.score2.savePartyScore();
            game.finishParty(this, new PasOrder());
        } else if (isThreePasses(tradeWinner) && isWinner(tradeWinner)) {
            BelotScore other = (BelotScore) game.getOtherScore(trading);
            BelotBazarLastTradeState state = new BelotBazarLastTradeState(game,
                    party, tradeWinner, other, isVK(), minVK, cantPlay);
            party.setState(state);
        } else {
            // The contract shown to the next player is the winner's order, or NumberOrder(1, 7,
            // false) when nobody has bid yet.
            NumberOrder zakaz = getDefaultZakaz();
            if (tradeWinner != null) {
                zakaz = (NumberOrder) tradeWinner.zakaz;
            }
            trading = (BelotGameUser) game.getNext(user);
            // At most one cantPlay player is skipped per advance.
            if (cantPlay.get(trading) != null) {
                trading = (BelotGameUser)game.getNext(trading);
            }
            game.getXmlLog().setNewAdding(trading.getUserId());
            game.setPlayersMove(trading);
            game.sendToEveryone(new UserAddMessage(game.getId(), trading.getUserId(),
                    trading.
                    getPlayedById()));
            boolean pasAvailable = isPasAvailable();
            sendTradeMessages(zakaz, pasAvailable, isVK(), minVK);
        }
    }

    private boolean isPasAvailable() {
        // With game.isObjazon(), a player whose opponents and partner have all passed gets no pas
        // option. For example, if three players have passed and the turn player has not, pas is
        // false and the player must bid.
        if (isThreePasses(trading) && game.isObjazon()) {
            return false;
        } else {
            return true;
        }
    }

    private boolean isFourPasses() {
        for (int i = 0; i < game.getPlayers().size(); i++) {
            BelotGameUser user = (BelotGameUser) game.getPlayers().elementAt(i);
            if (!cantPlay.containsKey(user)) {
                if (!user.isPassed()) {
                    return false;
                }
            }
        }
        return true;
    }

    private boolean isWinner(BelotGameUser tradeWinner) {
        return tradeWinner != null;
    }

    private NumberOrder getDefaultZakaz() {
        return new NumberOrder(1, 7, false);
    }

    /**
     * True when every player not in cantPlay has passed, apart from exceptPlayer. With a null
     * exceptPlayer it gives the same result as isFourPasses.
     */
    private boolean isThreePasses(BelotGameUser exceptPlayer) {
        for (int i = 0; i < game.getPlayers().size(); i++) {
            BelotGameUser user = (BelotGameUser) game.getPlayers().elementAt(i);
            if (!cantPlay.containsKey(user)) {
                if (!user.isPassed()) {
                    if (user != exceptPlayer) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * These static factories build ClientMessage closures that drive the client's table for
     * gameId; BelotBazarLastTradeState reuses them.
     */
    static ClientMessage createBazarTradeMessage(final long gameId,
                                                 final NumberOrder suit,
                                                 final boolean kontra,
                                                 final boolean pas,
                                                 final boolean isVK,
                                                 final int minVK) {
        return new ClientMessage() {
            public void process(RemoteUser remoteUser) throws Exception {
                BelotTable table = (BelotTable) remoteUser.
                                              getCardTable(gameId);
                table.showBazarTrading(suit, kontra, pas, isVK, minVK);
            }
        };
    }

    static ClientMessage createBazarOpponentsTradeMessage(final long gameId,
            final boolean kontra,
            final boolean rekontra,
            final boolean pas,
            final NumberOrder suit) {
        return new ClientMessage() {
                public void process(RemoteUser remoteUser) throws Exception {
                    BelotTable table = (BelotTable) remoteUser.
                            getCardTable(gameId);
                    table.showBazarPartnerTrading(suit, kontra, rekontra, pas);
                }
            };
    }

    public void lead(Card lead, Card cover, GameUser guser, long userId) throws
            Exception {
        guser.send(new WrongLeadMessage(lead, game.getId(), userId));
    }

    public void slovo(GameUser user, int number) throws Exception {
    }

    public void start() throws Exception {

    }

    /**
     * Snapshot for a reconnecting user: the turn player gets the trade window, the turn player's
     * partner gets the partner window when kontra is on offer, and everyone else gets an empty
     * snapshot.
     */
    public StateSnapshot getStateSnapshot(GameUser newUser) {
        if (newUser == trading) {
            return createStateSnapshot(newUser == trading,
                    (NumberOrder) (tradeWinner == null ?
                                   getDefaultZakaz() :
                                   (NumberOrder) tradeWinner.zakaz),
                                       isKontra(), isPas(), isVK(), minVK);
        } else if (isKontra() && newUser == game.getPartner(trading)) {
            return createKontraKapoSRukiStateSnapshot(newUser == game.
                    getPartner(trading), isKontra(), false, false,
                    (NumberOrder) (tradeWinner == null ?
                                   getDefaultZakaz() : (NumberOrder) tradeWinner.zakaz));
        }
        return createEmptySnapshot();
    }

    private static StateSnapshot createEmptySnapshot() {
        return new StateSnapshot() {
            public void updateGame(Table game) throws InterruptedException {
            }
        };
    }

    private static StateSnapshot createKontraKapoSRukiStateSnapshot(final
            boolean isTrading, final boolean kontra, final boolean rekontra,
            final boolean pas, final NumberOrder suit) {
        return new StateSnapshot() {
            public void updateGame(Table game) throws InterruptedException {
                if (isTrading) {
                    ((BelotTable) game).showBazarPartnerTrading(suit, kontra,
                            rekontra, pas);
                }
            }
        };
    }

    public static StateSnapshot createStateSnapshot(final boolean isTrading,
            final NumberOrder suit, final boolean kontra, final boolean pas,
            final boolean isVK, final int minVK) {
        return new StateSnapshot() {
            public void updateGame(Table game) throws InterruptedException {
                if (isTrading) {
                    ((BelotTable) game).showBazarTrading(suit, kontra, pas, isVK, minVK);
                }
            }
        };
    }

    public void processPas(TrickGameUser user) {
    }

    public StateSupervisionSnapshot getStateSupervisionSnapshot(GameSupervisor
            newUser) {
        return null;
    }

    public Vector getPlayersCanLead() {
        return new Vector();
    }

    public void processRekontra(BelotGameUser user) {
    }

    public void processKontra(BelotGameUser user) {
    }

    public void processKapo(BelotGameUser user) {
    }

    public void processKapoSRuki(BelotGameUser user) {
    }

    public SlovoSelector getSlovoSelector(BelotGameUser user) {
        return null;
    }

    /**
     * The side whose score is shown is the trade winner's, or the first player's side before
     * anyone has bid.
     */
    public BelotScore createRemoteScore() {
        if (tradeWinner == null) {
            return firstPlayer.getScore();
        } else {
            return tradeWinner.getScore();
        }
    }

}
