/*
 * Runs the answering (vist/pass) phase once the declarer's contract is fixed. The constructor
 * picks the first answerer and announces the move. Each trading call records that player's answer,
 * advances the VistStep, and either prompts the next answerer or, on the last step, picks what
 * follows. Everyone visting leads to Vist2State, and a vist-and-pass mix leads to the party's
 * answering state. Otherwise the declarer is credited with the ordered tricks and the party is
 * settled. Bolvan seats are answered with a pass automatically, and several state callbacks here
 * do nothing.
 */
package com.aldetor.server.pref;

import com.aldetor.client.convention.PrefConvention;
import com.aldetor.client.table.PrefTable;
import com.aldetor.client.table.Table;
import com.aldetor.server.Card;
import com.aldetor.server.GameSupervisor;
import com.aldetor.server.GameUser;
import com.aldetor.server.belot.BelotPlayoffState;
import com.aldetor.server.messages.ShowAnsweringMessage;
import com.aldetor.server.messages.UserAddMessage;
import com.aldetor.server.messages.WrongLeadMessage;

import java.util.Vector;

public class AnsweringState implements NumberOrderHolder {
    final PrefGame game;
    final PrefParty party;
    /**
     * The player whose answer is awaited; trading accepts input only from this user and advances
     * it.
     */
    PrefGameUser answering;
    final PrefGameUser player;
    private final NumberOrder tradeOrder;
    private VistStep vistStep;
    /**
     * True when the previous answer step was a pass; two passes in a row mark the party zhlobskij.
     */
    boolean prevPas = false;

    public AnsweringState(PrefGame g, PrefParty p, PrefGameUser pl, NumberOrder ord)
            throws Exception
    {
        game = g;
        party = p;
        player = pl;
        tradeOrder = ord;
        // The initial step is built from the game's vist setting, the contract and whether the
        // prikupnoj should play, and must exist before any answer arrives.
        vistStep = new Vist0Step(game.isVistDlinnij(), tradeOrder, isPrikupnojShouldPlay(), party.getPrikupnoj(), game.getId(), this);
        // The declarer is both the reference seat and an excluded seat, and the prikupnoj is
        // excluded as well.
        answering = (PrefGameUser)game.getNextAfterAndNot(player, player, party.getPrikupnoj());
        party.setBistrieVzjatki(player, tradeOrder);
        game.getXmlLog().setNewAdding(answering.getUserId());
        game.setPlayersMove(answering);
        // The move is announced to everyone here; the answering prompt itself is sent later by
        // start().
        game.sendToEveryone(new UserAddMessage(game.getId(), answering.getUserId(), 0L));
    }

    /**
     * True only when the game has a prikupnoj seat and the declarer has not seen the cards.
     */
    private boolean isPrikupnojShouldPlay() {
        final boolean exist = game.isPrikupnoj();
        final boolean seen = party.haveSeenCards(player.getUserId());
        return exist && !seen;
    }

    public StateSupervisionSnapshot getStateSupervisionSnapshot(GameSupervisor newUser) {
        return createStateSupervisionSnapshot();
    }

    public Vector getPlayersCanLead() {
        return new Vector();
    }

    private static StateSupervisionSnapshot createStateSupervisionSnapshot() {
        return new StateSupervisionSnapshot() {
            public void updateGame(Table t) throws InterruptedException {
            }
        };
    }

    /**
     * Only the current answerer gets the answering window back; for any other user the snapshot
     * does nothing.
     */
    public StateSnapshot getStateSnapshot(GameUser newUser) {
        return createStateSnapshot(isPlayer(newUser), vistStep.isNextPolvista(), this.player.getName(), tradeOrder);
    }

    public void setBez3h(PrefGameUser user) {

    }

    public PrefParty getParty() {
        return party;
    }

    public SlovoSelector getSlovoSelector(PrefGameUser user) {
        return SlovoSelector.EMPTY;
    }

    public void finishPartyOnSkak() throws Exception {
        // The party must be a SkakParty and the declarer's zakaz a NumberOrder, or the casts below
        // fail. Only the declarer is registered as the user to respond.
        WaitForResponseState waitState = new WaitForResponseState(new ChooseNevistovannajaGoraOrPuljaResponser(this, ((NumberOrder)player.zakaz).getSigrannaja()), game, false);
        Vector players = new Vector();
        players.add(player.getClientView(game.getPlayerPosition(player)));
        waitState.addResponding(player);
        // The wait state is installed before any response is triggered below, so the response is
        // handled by it.
        party.setState(waitState);
        boolean is6or7 = ((NumberOrder)player.zakaz).is6or7();
        // For a 6 or 7 contract the answer true is given at once on the declarer's behalf with the
        // where flag cleared. Otherwise everyone is told the declarer is thinking, and the
        // declarer is asked to choose pulja or gora.
        if (is6or7) {
            PrefGameUser fromUser = (PrefGameUser)game.getGameUser(player.getUser());
            fromUser.skakPartyState = true;
            ((SkakParty)party).setWhereFlag(false);
            game.response(fromUser, true);
        } else {
            game.sendToEveryone(BelotPlayoffState.createThinkingMessage(game.getId(), players));
            player.send(SkakParty.createShowAddPuljaOrGoraMessage(game.getId()));
        }
    }

    private boolean isPlayer(GameUser newUser) {
        return newUser == answering;
    }

    private static StateSnapshot createStateSnapshot(final boolean isPlayer, final boolean polvista, final String name, final Order order) {
        return new StateSnapshot() {
            public void updateGame(Table game) throws InterruptedException {
                if (isPlayer) {
                    ((PrefTable)game).showAnsweringWindow(polvista, order, name);
                }
            }
        };
    }

    public void start() throws Exception {
        final int gameTypeId = ((PrefConvention) game.getConvention()).type.getGameTypeId();
        // For game type 1 or a non-gusarik convention the answerer gets the answering prompt. In
        // gusarik games the answerer instead vists automatically through game.trading, and this is
        // logged to the XML and the game log.
        if (gameTypeId == 1 || !PrefConvention.isAnyGusarikGame(game.getConvention())) {
            game.sendToEveryone(BelotPlayoffState.createSelectingBellaMessage(game.getId(), answering.getUserId()));
            answering.send(new ShowAnsweringMessage(game.getId(), vistStep.isNextPolvista(), player.getName(), tradeOrder));
        } else {
            // The null check guards only the gusarik path; the branch above dereferences answering
            // directly.
            if (answering == null) {
                return;
            }
            Order order = new VistOrder();
            game.saveXMLtoDB("<player id=\"" + answering.getXmlId() + "\"><order>" + order.toXML(false) + "</order></player>");
            order.setWord("vist");
            game.trading(answering, order);
            game.getXmlLog().addLogRecord(answering.getName(), order);
        }
    }

    public void trading(GameUser user, Order answerOrder) throws Exception {
        // Answers from anyone other than the current answerer are ignored.
        if (answering == user) {
            ((PrefGameUser)user).setAnswer(answerOrder, game);
            AnsweringOrder answ = (AnsweringOrder)answerOrder;
            setGameIsVisted(answ);
            vistStep = answ.getVistStep(vistStep);
            // A pass right after a pass marks the party zhlobskij.
            if (prevPas && vistStep.isPas()) {
                party.setZhlobskij(true);
            }
            prevPas = vistStep.isPas();
            if (!vistStep.isLast()) {
                // A step that is neither last nor normal keeps the current answerer and sends no
                // new prompt.
                if (vistStep.isNormalStep()) {
                    answering = (PrefGameUser)game.getNextAfterAndNot(answering, player, party.getPrikupnoj());
                    game.getXmlLog().setNewAdding(answering.getUserId());
                    game.setPlayersMove(answering);
                    game.sendToEveryone(new UserAddMessage(game.getId(), answering.getUserId(), 0L));
                    // A Bolvan is given a pass straight through game.trading, logged with player
                    // id -1, instead of being prompted.
                    if (answering instanceof Bolvan) {
                        Order order = new PasOrder();
                        game.saveXMLtoDB("<player id=\"-1\"><order>" + order.toXML(false) + "</order></player>");
                        order.setWord("pas");
                        game.trading(answering, order);
                        game.getXmlLog().addLogRecord(answering.getName(), order);
                    } else {
                        game.sendToEveryone(BelotPlayoffState.createSelectingBellaMessage(game.getId(), answering.getUserId()));
                        answering.send(new ShowAnsweringMessage(game.getId(), vistStep.isNextPolvista(), player.getName(), tradeOrder));
                    }
                    // Any exception from the gusarik setup is dropped, so the move and prompt
                    // already sent stand.
                    try {
                        setupStateForGusarik();
                    } catch (Exception exc) {
                    }
                }
            } else {
                // On the last step the contract XML block is closed and the moves block opened.
                // The closeTag and openTag calls keep the tag bookkeeping in step with the raw XML
                // written.
                game.saveXMLtoDB("</game_contract>");
                game.closeTag(8);
                game.saveXMLtoDB("<game_moves>");
                game.openTag(6);
                Card trump = new Card(1, tradeOrder.getSuit());
                // With the declarer and two answerers and no prikupnoj: two vists lead to
                // Vist2State, one vist and one pass to the visting/passing split, and two passes
                // to crediting the ordered tricks and raspisaty.
                if (allVisting()) {
                    game.openTag(7);
                    game.saveXMLtoDB("<move id=\"1\">");
                    PrefState state = new Vist2State(game, party, player, tradeOrder, trump);
                    party.setState(state);
                } else if (isVistAndPass()) {
                    game.openTag(7);
                    game.saveXMLtoDB("<move id=\"1\">");
                    PrefGameUser visting = getVisting();
                    Vector passing = getPassing(visting);
                    NumberOrderHolder state = party.getAnsweringState(player, tradeOrder, trump, visting, passing);
                    // When the declarer is first and the party does not force the visting player
                    // first, the answering state is wrapped so it waits for a card and an offer.
                    if (party.isFirst(player) && !party.isVistingFirstAllways()) {
                        state = new WaitForCardAndOfferState(game, party, state);
                    }
                    party.setState(state);
                } else {
                    player.setTricksAsOrdered();
                    party.raspisaty(this, tradeOrder, true);
                }
            }
        }
    }

    void setupStateForGusarik() throws Exception {
        // Applies only to gusarik conventions when the new answerer is not real; the party then
        // moves straight into its answering state.
        if (PrefConvention.isAnyGusarikGame(game.getConvention()) && !answering.isReal()) {
            Card trump = new Card(1, tradeOrder.getSuit());
            PrefGameUser visting = getVisting();
            Vector passing = getPassing(visting);
            party.setState(party.getAnsweringState(player, tradeOrder, trump, visting, passing));
        }
    }

    private void setGameIsVisted(AnsweringOrder answ) {
        if (answ.isVist()) {
            party.setVisted();
        }
    }

    /**
     * Scans players in order and returns the last non-declarer who is visting, or null when there
     * is none.
     */
    private PrefGameUser getVisting() {
        PrefGameUser ret = null;
        for (int i = 0; i < game.getPlayers().size(); i++) {
            PrefGameUser user = (PrefGameUser)game.getPlayers().elementAt(i);
            if ((user != player) && (user.visting())) {
                ret = user;
            }
        }

        return ret;
    }

    /**
     * Collects non-declarer, non-prikupnoj players who passed. A passer whose zakaz is polvista
     * marks the visting player zhlobskij, so visting must be non-null in that case.
     */
    private Vector getPassing(PrefGameUser visting) {
        Vector vec = new Vector();
        for (int i = 0; i < game.getPlayers().size(); i++) {
            PrefGameUser user = (PrefGameUser)game.getPlayers().elementAt(i);
            if ((user != player) && (!party.isPrikupnoj(user)) && (user.passed())) {
                if (user.zakaz.isPolvista()) {
                    visting.setZhlobskij(party);
                }
                vec.add(user);
            }
        }
        return vec;
    }

    /**
     * True only when some non-declarer is visting and some non-declarer, non-prikupnoj player
     * passed.
     */
    private boolean isVistAndPass() {
        boolean vist = false, pas = false;
        for (int i = 0; i < game.getPlayers().size(); i++) {
            PrefGameUser user = (PrefGameUser)game.getPlayers().elementAt(i);
            if (user != player) {
                if (user.visting()) {
                    vist = true;
                } else if (user.passed() && (!party.isPrikupnoj(user))) {
                    pas = true;
                }
            }
        }
        return vist && pas;
    }

    /**
     * The prikupnoj is skipped, so with no other eligible answerers the result stays true.
     */
    private boolean allVisting() {
        boolean ret = true;
        for (int i = 0; i < game.getPlayers().size(); i++) {
            PrefGameUser user = (PrefGameUser)game.getPlayers().elementAt(i);
            if (user != player) {
                if (!party.isPrikupnoj(user)) {
                    ret = ret && user.visting();
                }
            }
        }
        return ret;
    }

    public void lead(Card lead, Card cover, GameUser guser, long userId) throws Exception {
        // Any card led during this phase is rejected back to the sender.
        guser.send(new WrongLeadMessage(lead, game.getId(), userId));
    }

    public void processPas(TrickGameUser user) {
        if ((getParty() instanceof RostovParty) && (!(tradeOrder instanceof MizerOrder)) && tradeOrder.is8or9or10()) {
        }
    }

    public void processVist(PrefGameUser user) {
    }

    public void processPolvista(PrefGameUser user) {
        // Credit equals the polvista number times the per-trick vist value, booked against the
        // declarer's id; for example 2 and 4 add 8.
        user.addVisti(player.getUserId(), tradeOrder.getPolvistaNumber() * party.getVzjatkaNaViste(tradeOrder, false));
    }

    public void response(GameUser user, boolean response) throws Exception {
    }

    public void slovo(GameUser user, int number) throws Exception {
    }

    public void setNedobrannieVzjatki(int tricks) {
    }

    public void processPrikupnoj(PrefGameUser user) {
    }

    public NumberOrder getNumberOrder() {
        return tradeOrder;
    }

    public Vector getPassedNames() {
        Vector vec = new Vector();
        PrefGameUser prik = party.getPrikupnoj();

        // Starts from the prikupnoj and takes two steps, each excluding the declarer and the seat
        // just reached, and collects two user ids as Long values.
        for (int i = 0; i < 2; i++) {
            prik = (PrefGameUser) game.getNextAfterAndNot(prik, player, prik);
            vec.add(new Long(prik.getUserId()));
        }

        return vec;
    }

    public PrefGameUser getIgrajushij() {
        return player;
    }
}
