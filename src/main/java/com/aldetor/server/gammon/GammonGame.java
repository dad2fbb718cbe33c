/*
 * Runs the server side of a two-player dice board game: it seats the players, runs each party,
 * keeps score and, at match end, settles ratings and money. Each party takes the same path:
 * seatPlayers fixes the starting seat and opening dice, prepareNewGame resets clocks and logs and
 * calls beginGame, and nextMove and waitAcceptMove then hand the dice and the clock back and
 * forth. finishGame closes every party, and its match type decides whether another party is
 * scheduled or the match is settled. The methods share a set of mutable fields: leading and
 * leadingInContSession, the dice, the board model, the current and pending states, playersTimers,
 * gameScore and m_gameLog. Progress is also appended as an XML stream through saveXMLtoDB, whose
 * tags are opened and closed in call order, and restoreStateFromXML replays that stream through
 * the same methods.
 */
package com.aldetor.server.gammon;

import com.aldetor.client.convention.Convention;
import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.messages.GammonOfferLose;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.other.TableData;
import com.aldetor.client.other.TableDataImpl;
import com.aldetor.client.resource.RS;
import com.aldetor.client.table.Table;
import com.aldetor.client.table.gammon.ChipMove;
import com.aldetor.client.table.gammon.GammonDaveInt;
import com.aldetor.client.table.gammon.GammonTable;
import com.aldetor.gui.common.ButtonChoice;
import com.aldetor.gui.common.ModalWindowHolder;
import com.aldetor.server.AbstractGameImpl;
import com.aldetor.server.GameSupervisor;
import com.aldetor.server.GameUser;
import com.aldetor.server.Logger;
import com.aldetor.server.PausableTimer;
import com.aldetor.server.Server;
import com.aldetor.server.SupervisionSnapshot;
import com.aldetor.server.User;
import com.aldetor.server.db.CollectionUtils;
import com.aldetor.server.gamesave.ObjectToScalar;
import com.aldetor.server.gamesave.SaveUtils;
import com.aldetor.server.gamesave.XMLAttributeElement;
import com.aldetor.server.gamesave.XMLElement;
import com.aldetor.server.gammon.longG.CrazyGammonGame;
import com.aldetor.server.gammon.longG.CrazyGammonModel;
import com.aldetor.server.gammon.longG.HachapuriModel;
import com.aldetor.server.gammon.longG.StateThrownZaar;
import com.aldetor.server.messages.ChipMovesDeclinedMessage;
import com.aldetor.server.messages.ContinueTimerMessage;
import com.aldetor.server.messages.DiceMessage;
import com.aldetor.server.messages.GammonGameFinishedMessage;
import com.aldetor.server.messages.GammonMatchFinishedMessage;
import com.aldetor.server.messages.MoveDaveMessage;
import com.aldetor.server.messages.SendFirstMoveMessage;
import com.aldetor.server.messages.StartGammonModelMessage;
import com.aldetor.server.messages.SuspendTimerMessage;
import com.aldetor.server.pref.GameSnapshot;
import com.aldetor.server.pref.WaitForResponseState;
import com.aldetor.server.rating.AbstractRatingCounter;
import com.aldetor.server.rating.GammonRatingCounter;

import java.awt.Point;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.Box;
import javax.swing.JComponent;

public abstract class GammonGame extends AbstractGameImpl implements GammonGameInt {

    protected static final int WIN_OIN = 1;
    protected static final int WIN_MARS = 2;
    protected static final int WIN_KOKS = 3;

    /**
     * Holds the current dave cipher. The constructor picks the implementation from the convention:
     * the geometric one doubles the cipher and the arithmetic one adds one. Only updateDaveType
     * replaces it later.
     */
    private GammonDaveInt currentDave;
    /**
     * Set only by setDave. Snapshots report its user id, or 0 while it is null.
     */
    private GameUser currentDaveHolder;
    /**
     * Board model. performAnalysis fills m_longestMove, m_allOut and m_noMovesLeft, which
     * checkAnalysis and tryCompleteMove then read.
     */
    public GammonModel m_model = null;
    /**
     * Player whose turn it is. waitAcceptMove flips it to the opponent, and finishGameByOffer
     * forces it to the winner.
     */
    public GammonGameUser leading = null;
    /**
     * Player credited with the move in progress. Move logs, replayed XML moves and the pat check
     * use it. waitAcceptMove sets it back to leading at each hand-over.
     */
    public GammonGameUser leadingInContSession = null;
    public TwoDicesDoubling dices = new TwoDicesDoubling();
    /**
     * first is the seat that won the seating roll and starts every party. second is always its
     * opponent. Both are reassigned only by seatPlayers and restoreStateFromXML.
     */
    protected GammonGameUser first = null;
    protected GammonGameUser second = null;

    protected GammonConvention gammonConvention;

    /**
     * One GammonGameResult per finished party, in order. getPlayersScore, getPartyWonCount and
     * getLastPartyWinner all read this list.
     */
    public final List gameScore = new ArrayList();
    /**
     * Maps each GameUser to its GammonUserPrefs. addPlayer seeds defaults, and waitAcceptMove
     * reads autoThrow to decide whether to roll at once.
     */
    public final Map userPrefs = new HashMap();

    // dices prepared for the next party
    private int[] dicesPending;

    /**
     * True while the leading player owns the turn but has not yet rolled. isUserLeading is false
     * meanwhile, and tryDave accepts a live offer only while it is true.
     */
    public boolean m_waitingAcceptMove = false;

    /**
     * Empty when the convention has no time limit, otherwise keyed by first and second. Callers
     * test size() before touching a timer, because suspendTimer and continueTimer dereference the
     * entry without a check.
     */
    public final Map playersTimers = new HashMap(2);

    /**
     * One ChipMove.PartyHeader per party, appended by logNextParty. getPartyNum is its size minus
     * one, so a header must exist before any move log is added to the current party.
     */
    public List m_gameLog = new ArrayList();

    /**
     * Incremented when a white player starts a move or offers dave, and reset to 0 by
     * prepareNewGame. GammonLogMessage shows it one-based.
     */
    public int m_turnNum = 0;
    public ChipMove.MoveLog currentMoveLog;

    public State m_currentState;
    /**
     * While non-null, isUserLeading is false for everyone. Snapshots pass it only to the user for
     * whom isMeantFor returns true.
     */
    private ExtendedState m_dialogPending;
    private Server m_server;

    /**
     * Player name to the score last recorded by finishGame. In single-games mode it holds only the
     * latest winner's entry.
     */
    private final HashMap m_scoresToWrite = new HashMap();

    /**
     * Set when a match ends and cleared by logNextParty. getParameterForFooterPanel uses it to
     * tell an empty log before the first party from one emptied at match end.
     */
    private boolean m_isMatchFinished = false;

    public List m_currentMove;

    /**
     * Static, so the counts accumulate across every game in the JVM. Indices are the die value
     * minus one, and only the two-argument nextMove increments them.
     */
    public static final int[][] zari = new int[6][6]; // dice statistics

    protected GammonGame(long pGameId, Convention pConvention, GameUser pGameUser, Server pServer) {
        super(pGameId, pConvention, pGameUser, pServer);
        this.gammonConvention = (GammonConvention) pConvention;

        if (gammonConvention.daveprogression_arithmetic) {
            // The arithmetic limit is the base-2 logarithm of maxdoubleto, rounded. For example,
            // maxdoubleto 64 gives 6, so the cipher can climb 1, 2, … 6, while the geometric
            // variant keeps 64 and climbs 1, 2, 4 … 64.
            this.currentDave = new InternalDaveArith(Math.round(Math.log(gammonConvention.maxdoubleto) / Math.log(2)));
        }
        else {
            this.currentDave = new InternalDaveGeom(gammonConvention.maxdoubleto);
        }

        // Kept so prepareNewGame can re-read the registered game's convention before each party.
        m_server = pServer;
    }

    /**
     * Does not rebuild currentDave, so a change of progression type only takes effect after
     * updateDaveType.
     */
    public void setGammonConvention(GammonConvention pConv) {
        gammonConvention = pConv;
    }

    /**
     * Each top-level child of gameLog is one saved party, and its elements are replayed in
     * document order. first_player rebuilds the seating and the opening dice and starts the party,
     * dave restores the cipher, and game_moves replays the moves through doOneMove.
     */
    public void restoreStateFromXML(XMLElement gameLog) throws Exception {
        for (int k = 0; k < gameLog.getAttributesCount(); k++) { // party
            Logger.log(2, "GammonGame.restoreStateFromXML   party " + k);

            XMLElement last = (XMLElement) gameLog.getAttribute(k);

            for (int i = 0; i < last.getAttributesCount(); i++) {
                Object o = last.getAttribute(i);
                if (o instanceof XMLElement) {
                    XMLElement element = (XMLElement) o;
                    if (element.getTagName().equals("first_player")) {
                        // The saved id picks first. leading starts as first and second is derived
                        // from it, just as after a live seating roll.
                        first = getUserById(ObjectToScalar.toInt(element.getAttribute("id")));
                        leading = first;
                        second = getOpponent(first);
                        // Filling dicesPending makes beginGame use the saved opening roll instead
                        // of rolling new dice.
                        dicesPending = new int[2];
                        dicesPending[0] = ObjectToScalar.toInt(element.getAttribute("first_dice"));
                        dicesPending[1] = ObjectToScalar.toInt(element.getAttribute("second_dice"));

                        prepareNewGame();
                        beginGame();
                    }
                    else if (element.getTagName().equals("dave")) {
                        // Restores only the value at position 0. The holder is not written to this
                        // element, so currentDaveHolder is not restored here.
                        currentDave.setCipher(ObjectToScalar.toInt(element.getAttribute("value")), 0);
                    }
                    else if (element.getTagName().equals("game_moves")) {
                        doMoves(element);
                    }
                    else if (element.getTagName().equals("party_results")) {

                    }
                }
            }

        }
        // After the replay only the leading player's clock is left running, matching the live
        // state at the point where the save stopped.
        if (playersTimers.size() > 0) {
            continueTimer(leading);
        }
        // If the replay ends with the leading player yet to roll, autoThrow is switched off so
        // that player must roll manually.
        if (m_currentState instanceof StateWaitingToAccept) {
            setPreferences(leading, true, false);
        }
    }

    public int getPlayedCount() {
        return 0;
    }

    /**
     * Each move element may hold several player elements, and each of them is replayed in order by
     * doOneMove.
     */
    private void doMoves(XMLElement node) throws Exception {
        for (int i = 0; i < node.getAttributesCount(); i++) {
            Object o = node.getAttribute(i);
            if (o instanceof XMLElement) {
                XMLElement element = (XMLElement) o;
                if (element.getTagName().equals("move")) {
                    boolean needLog = true;
                    for (int j = 0; j < element.getAttributesCount(); j++) {
                        Object o1 = element.getAttribute(j);
                        if (o1 instanceof XMLElement) {
                            XMLElement player = (XMLElement) element.getAttribute(j);
                            if (player.getTagName().equals("player")) {
                                doOneMove(player, needLog);
                            }
                        }
                    }
                }
            }
            else if (o instanceof XMLAttributeElement) {
            }
        }
    }

    /**
     * Returns true at the first chip element found under any player child, and false when there is
     * none, including for an empty node.
     */
    private boolean hasChipsMoves(XMLElement node) {
        for (int i = 0; i < node.getAttributesCount(); i++) {
            Object o = node.getAttribute(i);
            if (o instanceof XMLElement) {
                XMLElement element = (XMLElement) o;
                if (element.getTagName().equals("player")) {
                    for (int j = 0; j < element.getAttributesCount(); j++) {
                        Object o1 = element.getAttribute(j);
                        if (o1 instanceof XMLElement) {
                            XMLElement xmlElement = (XMLElement) o1;
                            if (xmlElement.getTagName().equals("chip")) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Replays one saved player turn. dices rolls through nextMove, chip and chipcont elements are
     * validated and applied, and slovo attributes replay offers and answers. The id attribute must
     * come before slovo, because the user is looked up by the last id seen, and with id still -1
     * getUserById returns null.
     */
    private void doOneMove(XMLElement node, boolean needLog) throws Exception {
        int realMovesCount = 0;
        int realContinuousMovesCount = 0;
        long id = -1;

        for (int i = 0; i < node.getAttributesCount(); i++) {
            Object o = node.getAttribute(i);
            if (o instanceof XMLElement) {
                XMLElement element = (XMLElement) o;
                if (element.getTagName().equals("dices")) {
                    dicesPending[0] = ObjectToScalar.toInt(element.getAttribute("first"));
                    dicesPending[1] = ObjectToScalar.toInt(element.getAttribute("second"));
                    // Goes through the live nextMove path so the clocks, state, log and XML match
                    // a real roll. The dice are rolled again afterwards so dices ends up holding
                    // this pair.
                    nextMove(leadingInContSession, dicesPending[0], dicesPending[1], needLog);
                    dices.roll(dicesPending[0], dicesPending[1]);
                }
                else if (element.getTagName().equals("dicesleft")) {
                    // Reuses the dicesPending slots for the die value and its remaining count.
                    // This branch is only reached by CrazyGammonGame, and the cast below throws
                    // ClassCastException on any other subclass.
                    dicesPending[0] = ObjectToScalar.toInt(element.getAttribute("value"));
                    dicesPending[1] = ObjectToScalar.toInt(element.getAttribute("count"));
                    dices.setLeft(dicesPending[0], dicesPending[1]);
                    ((CrazyGammonGame) this).continueMove(leadingInContSession, needLog, needLog);
                }
                else if (element.getTagName().equals("chip")) {
                    ChipMove move = new ChipMove(ObjectToScalar.toInt(element.getAttribute("from")), ObjectToScalar.toInt(element.getAttribute("to")));
                    // Analysis runs before each step so isLegalMove sees the current board. Moves
                    // it rejects are skipped silently and are not counted.
                    performPreMoveAnalysis(leadingInContSession);
                    int error = isLegalMove(move, leadingInContSession);
                    if (error == ChipMovesDeclinedMessage.ERROR_NONE) {
                        isGameFinished(leadingInContSession);
                        realMovesCount++;
                    }
                }
                else if (element.getTagName().equals("chipcont")) {
                    ChipMove move = new ChipMove(ObjectToScalar.toInt(element.getAttribute("from")), ObjectToScalar.toInt(element.getAttribute("to")));
                    performPreMoveAnalysis(leadingInContSession);
                    int error = isLegalMove(move, leadingInContSession);
                    if (error == ChipMovesDeclinedMessage.ERROR_NONE) {
                        isGameFinished(leadingInContSession);
                        realContinuousMovesCount++;
                    }
                }
            }
            else if (o instanceof XMLAttributeElement) {
                XMLAttributeElement attr = (XMLAttributeElement) o;
                if (attr.getKey().equals("id")) {
                    id = ObjectToScalar.toLong(attr.getValue());
                }
                else if (attr.getKey().equals("slovo")) {
                    // The slovo text is lower-cased and trimmed before it is matched, so the saved
                    // case and padding do not matter.
                    GammonGameUser user = getUserById(id);
                    String slovo = attr.getValue().toLowerCase().trim();
                    if (slovo.substring(0, 4).trim().equals("dave") && !slovo.equals("dave_agree")) {
                        // Any slovo starting with "dave" other than the agreement replays the
                        // offer. The true flag bypasses tryDave's leading-and-waiting check.
                        tryDave(true, user);
                    }
                    else if (slovo.equals("dave_agree")) {
                        currentMoveLog = new ChipMove.MoveLog();
                        currentMoveLog.appendDave("Agree", -1, user.side.isWhite());
                        List partyLog = ((ChipMove.PartyHeader) m_gameLog.get(getPartyNum())).moveLogs;
                        partyLog.add(currentMoveLog);

                        // Agreement applies one step of the progression, with the agreeing user as
                        // holder. For example, cipher 2 becomes 4 in the geometric variant or 3 in
                        // the arithmetic one.
                        setDave(currentDave.getDoubledCipher(currentDave.getCipher()), user);
                    }
                    else if (slovo.equals("biver")) {
                        currentMoveLog = new ChipMove.MoveLog();
                        currentMoveLog.appendDave("Dave biver", -1, user.side.isWhite());
                        List partyLog = ((ChipMove.PartyHeader) m_gameLog.get(getPartyNum())).moveLogs;
                        partyLog.add(currentMoveLog);

                        // biver applies two steps at once. For example, 2 becomes 8 in the
                        // geometric variant or 4 in the arithmetic one.
                        setDave(currentDave.getDoubledCipher(
                                        currentDave.getDoubledCipher(currentDave.getCipher()))
                                , user);
                    }
                    else if (slovo.startsWith("lose_")) {
                        currentMoveLog = new ChipMove.MoveLog();
                        currentMoveLog.appendDave("Disagree", -1, user.side.isWhite());
                        List partyLog = ((ChipMove.PartyHeader) m_gameLog.get(getPartyNum())).moveLogs;
                        partyLog.add(currentMoveLog);

                        GammonOfferLose offer = null;
                        if (slovo.equals("lose_oin")) {
                            offer = (GammonOfferLose) GammonOfferLose.create_OFFER_OIN();
                        }
                        else if (slovo.equals("lose_long_mars")) {
                            offer = (GammonOfferLose) GammonOfferLose.create_OFFER_MARS_LONGGAMMON();
                        }
                        else if (slovo.equals("lose_short_mars")) {
                            offer = (GammonOfferLose) GammonOfferLose.create_OFFER_MARS_SHORTGAMMON();
                        }
                        else if (slovo.equals("lose_koks")) {
                            offer = (GammonOfferLose) GammonOfferLose.create_OFFER_KOKS();
                        }
                        else if (slovo.equals("lose_13")) {
                            offer = (GammonOfferLose) GammonOfferLose.create_OFFER_13();
                        }
                        else if (slovo.equals("lose_14")) {
                            offer = (GammonOfferLose) GammonOfferLose.create_OFFER_14();
                        }
                        else if (slovo.equals("lose_15")) {
                            offer = (GammonOfferLose) GammonOfferLose.create_OFFER_15();
                        }

                        if (offer != null) {
                            offer.setAskOpponent(this, user);
                            // Puts the game into a WaitForResponseState. Any later agree or
                            // disagree in the same player element is routed to it.
                            makeLoseOffer(offer, user);
                        }
                    }
                    else if (slovo.equals("agree")) {
                        // Answers whichever wait state is current, such as a replayed lose offer.
                        setUserResponse(user, true);
                    }
                    else if (slovo.equals("disagree")) {
                        setUserResponse(user, false);
                    }
                }
                else if (attr.getKey().equals("time") && playersTimers.size() > 0) {
                }
            }
        }
        // chipcont moves take priority. When both kinds were applied, the turn is completed
        // through the CrazyGammon continuation path only.
        if (realContinuousMovesCount > 0) { // for CrazyGammon
            tryCompleteMove(leadingInContSession);
            ((CrazyGammonGame) this).waitAcceptContMove(true);
        }
        else if (realMovesCount > 0) {
            tryCompleteMove(leadingInContSession);
            waitAcceptMove(true);
        }
    }

    /**
     * Returns 0 for a name with no stored score. This happens before any party ends, and in
     * single-games mode for the loser, because the map then holds only the winner.
     */
    public int getScoreForPlayer(GameUser user) {
        if (m_scoresToWrite.get(user.getName()) == null) {
            return 0;
        }
        return ((Integer) m_scoresToWrite.get(user.getName())).intValue();
    }

    /**
     * Timer values in this class are milliseconds, since getPlayersTimer builds them as minutes ×
     * 60 000. The clock restarts running from the value given.
     */
    public void setTimeLeftForUser(String login, int timeLeft) {
        ((PausableTimer) playersTimers.get(getGameUser(login))).setTimeLeft(timeLeft);
        ((PausableTimer) playersTimers.get(getGameUser(login))).unpause();
    }

    public void disposeBeforeDelete() {
        super.disposeBeforeDelete();
        // Each timer is disposed after the superclass cleanup, so no timer can fire timeIsUp on a
        // deleted game.
        for (Iterator it = playersTimers.values().iterator(); it.hasNext();) {
            PausableTimer timer = (PausableTimer) it.next();

            timer.dispose();
        }
    }

    /**
     * After a seat changes hands, both the current state and the pending dialog are rewritten from
     * the old user id to the new one. The substitute's clock is then sent to the opponent and
     * supervisors, running if the substitute is leading and suspended otherwise.
     */
    public void processAfterSubstitute(GameUser user, int pos, long oldId) {
        fixGammonState(m_currentState, oldId, user.getUserId());
        fixGammonState(m_dialogPending, oldId, user.getUserId());
        try {
            // In an untimed game there is no timer entry, and the exception raised here is caught
            // below, so no clock update is sent.
            int timeLeft = ((PausableTimer) playersTimers.get(user)).getTimeLeft();
            boolean isAdding = (user == this.leading);
            ClientMessage msg = updateSubstituteClockMessage(getId(), user.getUserId(), timeLeft, isAdding);
            getOpponent(user).send(msg);
            sendToAllSupervisors(msg);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The anonymous message captures its arguments. On the client it calls setPlayerClocks when
     * isAdding is true and setSuspendClocks otherwise.
     */
    private final static ClientMessage updateSubstituteClockMessage(long gameId, long userId, int time, boolean isAdding) {
        return new ClientMessage() {

            public void process(RemoteUser remoteUser) throws Exception {
                GammonTable table = (GammonTable) remoteUser.getTable(gameId);
                if (isAdding) {
                    table.setPlayerClocks(userId, time);
                }
                else {
                    table.setSuspendClocks(userId, time);
                }
            }
        };
    }

    private void fixGammonState(State state, long oldUser, long newUser) {
        // Null states and states with a non-positive user id are left untouched, and only an exact
        // match on the old id is replaced.
        if (state != null && state.getUserId() > 0 && state.getUserId() == oldUser) {
            state.setUserId(newUser);
        }
    }

    /**
     * Linear scan over the players. It returns the last one whose id matches, or null when none
     * does.
     */
    private GammonGameUser getUserById(long id) {
        GammonGameUser user = null;
        for (int i = 0; i < getPlayers().size(); i++) {
            GameUser gUser = (GameUser) getPlayers().get(i);
            if (gUser.getUserId() == id) {
                user = (GammonGameUser) gUser;
            }
        }

        return user;
    }

    public HashMap getPlayerTimers() {
        HashMap h = new HashMap();
        // Returns user id to milliseconds left for both players. The map is empty when time_limit
        // is 3 or fewer than two timers exist.
        if (((GammonConvention) getConvention()).time_limit != 3 && playersTimers.size() == 2) {
            h.put(new Long(first.getUserId()), new Integer(((PausableTimer) playersTimers.get(first)).getTimeLeft()));
            h.put(new Long(second.getUserId()), new Integer(((PausableTimer) playersTimers.get(second)).getTimeLeft()));
        }
        return h;
    }

    @Override
    public void kick(GameUser thisUser) throws Exception {
        // The party log and score list are cleared after the superclass has removed the user.
        super.kick(thisUser);
        if (getLog() != null) {
            getLog().clear();
        }
        if (gameScore != null) {
            gameScore.clear();
        }
    }

    /**
     * Returns the number fed into the convention descriptor shown on the table. For timed matches
     * it is whole minutes used, taken as the minimum over both clocks. For example, a limit of 30
     * with 20 and 25 minutes left gives min(30, 10, 5) = 5. Party-count matches return the number
     * of parties played, and other match types return 0.
     */
    public int getParameterForFooterPanel() {
        if (!started) {
            return 0;
        }
        GammonConvention gConv = (GammonConvention) convention;
        if (gConv.match_type instanceof TimedMatch) { // minutes passed
            int value = gConv.time_limit_value;
            for (Iterator it = playersTimers.values().iterator(); it.hasNext();) {
                PausableTimer t = (PausableTimer) it.next();
                // Integer division floors the minutes left. For example, 20.5 minutes left counts
                // as 20, giving 10 minutes used.
                value = Math.min(value, gConv.time_limit_value - (t.getTimeLeft() / (60 * 1000)));
            }
            return value;
        }
        else if (gConv.match_type instanceof SingleGames) {
            return 0;
        }
        else if (gConv.match_type instanceof ScoreDiffMatch) {
            return 0;
        }
        else if (gConv.match_type instanceof NumPartiesMatch) { // parties played
            int parties = gConv.parties.value;
            // With three party headers logged this returns 2. An empty log means either no party
            // yet (0) or a match just cleared (the full party count).
            if (m_gameLog.size() == 0) {
                return m_isMatchFinished ? parties : 0;
            }
            else {
                return m_gameLog.size() - 1;
            }
        }
        else if (gConv.match_type instanceof MaxScoreMatch) {
            return 0;
        }
        return 0;
    }

    public int getTurnNum() {
        return m_turnNum;
    }

    public void incTurnNum() {
        m_turnNum++;
    }

    protected int getCurrentDaveCipher() {
        return currentDave.getCipher();
    }

    /**
     * Also accepts the player whose continuation move is still in progress, even while the accept
     * wait or a dialog would block isUserLeading.
     */
    public final boolean isUserLeadingSpecial(GammonGameUser pUser) {
        return isUserLeading(pUser) || pUser == leadingInContSession;
    }

    public final boolean isUserLeading(GammonGameUser pUser) {
        // Holds only when no roll is awaited and no dialog is pending, so an open offer freezes
        // chip moves for both players.
        return pUser == leading && !m_waitingAcceptMove && m_dialogPending == null;
    }

    public abstract int isLegalMove(ChipMove move, GammonGameUser pGameUser);

    public void prepareAnalysis(GammonGameUser pGameUser) {
        // Dice usages are reset first, so the analysis considers the full roll rather than
        // whatever was left unused.
        dices.rollbackUsages();
        m_model.performAnalysis(pGameUser.side, dices.getDices());
    }

    /**
     * Checks that the moves made used a step as long as the model's required longest step. The
     * longest die step among the moves is compared with m_longestMove, and any move to the outer
     * home counts as meeting it outright. For example, with a required 5, moves of 3 and 4 give
     * ERROR_MUST_PERFORM_LONGEST, while a move off the board gives ERROR_NONE.
     */
    public final int checkAnalysis(List pMovesDone, GammonSide s) {
        int longestMove = 0;
        for (int i = 0; i < pMovesDone.size(); i++) {
            ChipMove move = ((ChipMove) pMovesDone.get(i));
            if (move.to == s.getOuterHome()) {
                longestMove = m_model.m_longestMove;
                break;
            }
            else {
                longestMove = Math.max(longestMove, s.getDice(move.from, move.to));
            }
        }

        if (longestMove < m_model.m_longestMove) {
            return ChipMovesDeclinedMessage.ERROR_MUST_PERFORM_LONGEST;
        }
        else {
            return ChipMovesDeclinedMessage.ERROR_NONE;
        }
    }

    /**
     * Only CrazyGammonGame instances take part. When the model reports m_isPat, the party ends
     * with leadingInContSession as winner and score 0, and true tells nextMove to stop. Exceptions
     * from finishGame are swallowed.
     */
    public final boolean tryFinishGame() {
        boolean ret = false;
        if (this instanceof CrazyGammonGame) {
            ((CrazyGammonGame) this).performIsPatAnalysis(leadingInContSession, getOpponent(leadingInContSession));
            if (((CrazyGammonModel) m_model).m_isPat) {
                ret = true;
                if (((CrazyGammonModel) m_model).m_noMovesLeftWithAllDices) {
                    Logger.log(2, "NoMovesWithAllDices = true");
                }
                else {
                    Logger.log(2, "NoMovesWithAllDices = false");
                }
                if (((CrazyGammonModel) m_model).m_isPat) {
                    Logger.log(2, "IsPat = true");
                }
                else {
                    Logger.log(2, "IsPat = false");
                }
                try {
                    finishGame(leadingInContSession, 0);
                }
                catch (Exception e) {
                }
            }
        }
        return ret;
    }

    public final boolean tryCompleteMove(GammonGameUser pGameUser) {
        // Analysis runs on the unused dice only. The move is complete when every chip is out or
        // nothing playable remains.
        m_model.performAnalysis(pGameUser.side, dices.getUnusedDices());

        boolean ret = m_model.m_allOut || m_model.m_noMovesLeft;
        if (ret) {
            try {
                // Before the caller hands over the turn, the finished move's log is broadcast and
                // appended to the current party header.
                sendToEveryone(new GammonLogMessage(getId(), currentMoveLog, getTurnNum(), leadingInContSession.side.isWhite()));
            }
            catch (Exception e) {
            }
            List partyLog = ((ChipMove.PartyHeader) m_gameLog.get(getPartyNum())).moveLogs;
            if (currentMoveLog != null) {
                partyLog.add(currentMoveLog);
            }
        }

        return ret;
    }

    public final void rollBackMove(int pTo, int pFrom) {
        // The chip goes back from pTo to pFrom, and every dice usage is reset, not just the die
        // spent on this step.
        m_model.moveChip(pTo, pFrom);
        dices.rollbackUsages();
    }

    public final void performPreMoveAnalysis(GammonGameUser pGameUser) {
        m_model.performPreMoveAnalysis(pGameUser.side);
    }

    /**
     * Starts a party. The dialog is cleared, the model is set up for both sides, and the model and
     * dave are broadcast. Then the opening dice are chosen and rolled, and the party's opening XML
     * is written, with the move element left open for nextMove to close.
     */
    public void beginGame() throws Exception {
        clearDialogPending();
        m_model.initGame(first.side, second.side);

        sendToEveryone(new StartGammonModelMessage(getId(), m_model));
        sendToEveryone(new MoveDaveMessage(getId(), 0, currentDave.getCipher(), false, 0));

        int firstDice, secondDice;
        // With no pending roll, fresh dice are used. Otherwise the pending pair is consumed and
        // refilled at once for the party after this one.
        if (dicesPending == null) {
            firstDice = TwoDicesDoubling.getDice();
            secondDice = TwoDicesDoubling.getDice();
        }
        else {
            firstDice = dicesPending[0];
            secondDice = dicesPending[1];
            dicesPending[0] = TwoDicesDoubling.getDice();
            dicesPending[1] = TwoDicesDoubling.getDice();
        }

        // hachapuri game case
        if (m_model instanceof HachapuriModel) {
            // A HachapuriModel rerolls both dice as long as they show 6 and 6, so this opening
            // roll is never a double six.
            while (firstDice == 6 && secondDice == 6) {
                firstDice = TwoDicesDoubling.getDice();
                secondDice = TwoDicesDoubling.getDice();
            }
        }

        dices.roll(firstDice, secondDice);

        // The move log entry is skipped while restoring.
        if (!getRestoringState()) {
            Logger.log(2, "GammonGame.beginGame");
            logNextMove(firstDice, secondDice);
        }
        sendToEveryone(new DiceMessage(getId(), leading.getUserId(), firstDice, secondDice, false, false));
        m_waitingAcceptMove = false;

        // Writes party, first_player and dave, then opens game_moves and one move element. openTag
        // records the nesting levels so closeTag and closeAllTags can later close them in order.
        saveXMLtoDB("<party>");
        saveXMLtoDB("<first_player id=\"" + first.getXmlId() + "\" first_dice=\"" + firstDice + "\" " + "second_dice=\"" + secondDice + "\" />");
        saveXMLtoDB("<dave value=\"" + currentDave.getCipher() + "\" />");
        openTag(6);
        saveXMLtoDB("<game_moves>");
        openTag(7);
        saveXMLtoDB("<move><player id=\"" + first.getXmlId() + "\"><dices " + "first=\"" + firstDice + "\" second=\"" + secondDice + "\" /></player>");

        getStatistics().logZari(firstDice, secondDice, first);
    }

    public final void setPreferences(GameUser pGameUser, boolean autoMove, boolean autoThrow) {
        // Creates a prefs object on demand, so calling this for a user without prefs still works.
        GammonUserPrefs prefs = (GammonUserPrefs) userPrefs.get(pGameUser);
        if (prefs == null) {
            prefs = new GammonUserPrefs();
        }
        prefs.autoMove = autoMove;
        prefs.autoThrow = autoThrow;
        userPrefs.put(pGameUser, prefs);
    }

    public final void addPlayer(GameUser user, int pos) {
        super.addPlayer(user, pos);
        // Every seated player starts with both autoMove and autoThrow true.
        userPrefs.put(user, new GammonUserPrefs());
    }

    public final boolean canBiver() {
        // Requires two steps of the progression to stay within the limit. For example, geometric
        // with max 64: cipher 16 → 64 < 65 is allowed, but cipher 32 → 128 is not. Arithmetic with
        // max 6: cipher 4 → 6 is allowed.
        return gammonConvention.biver &&
                currentDave.canDoubleTo(
                        currentDave.getDoubledCipher(currentDave.getDoubledCipher(currentDave.getCipher())));
    }

    final void finishGameByOffer(GammonGameUser pGameWinner, int winningScore) throws Exception {
        // The winner becomes both leading and leadingInContSession, so finishGame's logging and
        // the next party start from them. The score is scaled by the cipher, for example 2 × 4 =
        // 8.
        leading = pGameWinner;
        leadingInContSession = leading;
        finishGame(pGameWinner, winningScore * currentDave.getCipher());
    }

    private String getPartyResultXML(GammonGameUser pWinner, int score) {
        // The party winner is recorded with the party score and the opponent with 0.
        return "<player id=\"" + pWinner.getXmlId() + "\" value=\"" + score + "\" /><player id=\"" + getOpponent(pWinner).getXmlId() + "\" value=\"" + 0 + "\" />";
    }

    private String getGameResultXML() {
        // Records the cumulative totals of both seats from gameScore.
        return "<player id=\"" + first.getXmlId() + "\" value=\"" + getPlayersScore(first) + "\" /><player id=\"" + second.getXmlId() + "\" value=\"" + getPlayersScore(second) + "\" />";
    }

    /**
     * Ends a party and, when the match type says so, the match. A party result is always recorded,
     * clients are told, and the XML is closed. Then either the next party is scheduled, or
     * ratings, saved info, money and cleanup are settled. Any exception in the body is printed,
     * and substitutes are still unset at the end.
     */
    protected final void finishGame(GammonGameUser pGameWinner, int winningScore) throws Exception {
        getStatistics().logParty();
        getStatistics().logWin(pGameWinner);

        // Closes every tag still open from beginGame and nextMove before the result elements are
        // written.
        saveXMLtoDB(closeAllTags());

        try {
            // Both clocks stop before any message goes out, so neither player loses time during
            // the result display.
            suspendBothTimers();
            // The result is added before the match type is asked, so tryFinishMatch sees this
            // party's score.
            gameScore.add(new GammonGameResult(winningScore, pGameWinner));
            sendToAllUsers(new CrawfordSnapshotMessage(getId(), new CrawfordSnapshot(this)));
            sendToEveryone(new GammonGameFinishedMessage(getId(), pGameWinner.getClientView(0), winningScore, true));
            Logger.log(2, "GammonGame.finishGame");
            logNextMove(0, 0);
            currentMoveLog = null;
            ((ChipMove.PartyHeader) m_gameLog.get(getPartyNum())).finish(pGameWinner.getName(), winningScore);

            boolean iterateMatchEnding = false;
            GammonMatchType.FinishMatchResults finishMatchResults;

            do {
                finishMatchResults = gammonConvention.match_type.tryFinishMatch(this, pGameWinner);
                // In a timed match with clocks kept across parties (time_limit 2), an opponent out
                // of time ends the match. If another party was due, an extra party at getBestScore
                // is credited to the winner and startAnotherGame is switched off.
                if (matchLostByTime(getOpponent(pGameWinner))) {
                    if (finishMatchResults.startAnotherGame) {
                        gameScore.add(new GammonGameResult(getBestScore(), pGameWinner));

                        logNextParty();
                        ((ChipMove.PartyHeader) m_gameLog.get(getPartyNum())).finish(pGameWinner.getName(), getBestScore());
                        sendToEveryone(new GammonGameFinishedMessage(getId(), pGameWinner.getClientView(0), getBestScore(), true));
                        finishMatchResults.startAnotherGame = false;
                    }
                    else {
                        iterateMatchEnding = false;
                    }
                }
            }
            while (iterateMatchEnding);

            if (finishMatchResults.startAnotherGame) {
                if (!getRestoringState()) {
                    // The next party starts 3 seconds later on the game timer. During a restore no
                    // task is scheduled, because the saved XML starts the next party itself.
                    Timer t = getTimer();
                    t.schedule(new TimerTask() {
                        public void run() {
                            try {
                                prepareNewGame();
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 3000);
                }
                saveXMLtoDB("<party_result>" + getPartyResultXML(pGameWinner, winningScore) + "</party_result>");
                saveXMLtoDB("</party>");
                // Single-games mode stores only this party's winner and score. Other modes store
                // both players' running totals.
                if (((GammonConvention) getConvention()).match_type.isSingleGames()) {
                    m_scoresToWrite.clear();
                    m_scoresToWrite.put(pGameWinner.getName(), new Integer(winningScore));
                }
                else {
                    m_scoresToWrite.put(first.getName(), new Integer(getPlayersScore(first)));
                    m_scoresToWrite.put(second.getName(), new Integer(getPlayersScore(second)));
                }
                // The false flag here, against true at match end, separates a finished party from
                // a finished match in the saved game info.
                getServer().saveGameInfoToFile(getId(), false, 0);

                GammonGameFinishedMessage message = new GammonGameFinishedMessage(getId(), pGameWinner.getClientView(0), winningScore, false);
                sendToEveryone(message);
                // This match type settles ratings after every party, not only at match end.
                if (gammonConvention.match_type instanceof HachapuriNumPartiesMatch) {
                    try {
                        AbstractRatingCounter counter = new GammonRatingCounter(this, pGameWinner);
                        counter.processCounting();
                        counter.saveRatings();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            else {
                // Closes party and all_parties and writes game_result. This match type records the
                // last party result, while others record the totals.
                saveXMLtoDB("<party_result>" + getPartyResultXML(pGameWinner, winningScore) + "</party_result>");
                saveXMLtoDB("</party>");
                saveXMLtoDB("</all_parties>");
                if (gammonConvention.match_type instanceof HachapuriNumPartiesMatch) {
                    saveXMLtoDB("<game_result>" + getPartyResultXML(pGameWinner, winningScore) + "</game_result>");
                }
                else {
                    saveXMLtoDB("<game_result>" + getGameResultXML() + "</game_result>");
                }
                GammonGameUser winner = finishMatchResults.matchWinner;
                // Falls back to the party winner when the match type names no match winner.
                if (winner == null) {
                    winner = pGameWinner;
                }
                GammonGameUser loser = getOpponent(winner);

                AbstractRatingCounter ratings = null;
                // If rating counting fails, ratings stays null, and both the rating XML and
                // saveRatings are skipped.
                try {
                    ratings = new GammonRatingCounter(this, winner);
                    ratings.processCounting();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                if (ratings != null) {
                    SaveUtils.saveGameStartFinishXML(this, ratings.getRatingCountingXML());
                }
                saveXMLtoDB("</game>");

                m_isMatchFinished = true;
                if (((GammonConvention) getConvention()).match_type.isSingleGames()) {
                    m_scoresToWrite.clear();
                    m_scoresToWrite.put(pGameWinner.getName(), new Integer(winningScore));
                }
                else {
                    m_scoresToWrite.put(first.getName(), new Integer(getPlayersScore(first)));
                    m_scoresToWrite.put(second.getName(), new Integer(getPlayersScore(second)));
                }
                getServer().saveGameInfoToFile(getId(), true, 1);

                if (ratings != null) {
                    ratings.saveRatings();
                }
                // Each player's stake is half the bank.
                double bet = getGameBank() / 2.0;
                GammonMatchFinishedMessage message;
                if (winner != null) {
                    HashMap hm = new HashMap();
                    double loserMoney = 0;
                    double winnerMoney = 0;
                    // Type 1: the winner takes the whole bank. Type 2: stakes move by the
                    // difference in parties won (1 in single games) times the game price. Type 3:
                    // they move by the score difference (the party score in single games) times
                    // the price. Any other type leaves the payout map empty and both money amounts
                    // 0.
                    switch (((GammonConvention) getConvention()).moneyGameType) {
                        case 1:
                            hm.put(new Long(winner.getOriginalUser().getId()), new Double(bet * 2.0));
                            hm.put(new Long(loser.getOriginalUser().getId()), new Double(0.0));
                            winnerMoney = bet;
                            loserMoney = -bet;
                            break;
                        case 2:
                            // For example, bank 100, price 10, parties 3 to 1: the winner gets 50
                            // + 20 = 70 and the loser 30.
                            int difference = getPartyWonCount(winner) - getPartyWonCount(loser);
                            if (((GammonConvention) getConvention()).match_type.isSingleGames()) {
                                difference = 1;
                            }
                            hm.put(new Long(winner.getOriginalUser().getId()), new Double(bet + difference * gammonConvention.gamePrice()));
                            hm.put(new Long(loser.getOriginalUser().getId()), new Double(bet - difference * gammonConvention.gamePrice()));
                            winnerMoney = difference * gammonConvention.gamePrice();
                            loserMoney = -difference * gammonConvention.gamePrice();
                            break;
                        case 3:
                            // For example, bank 100, price 2, scores 9 to 4: the winner gets 50 +
                            // 10 = 60 and the loser 40.
                            difference = getPlayersScore(winner) - getPlayersScore(loser);
                            if (((GammonConvention) getConvention()).match_type.isSingleGames()) {
                                difference = winningScore;
                            }
                            hm.put(new Long(winner.getOriginalUser().getId()), new Double(bet + difference * gammonConvention.gamePrice()));
                            hm.put(new Long(loser.getOriginalUser().getId()), new Double(bet - difference * gammonConvention.gamePrice()));
                            winnerMoney = difference * gammonConvention.gamePrice();
                            loserMoney = -difference * gammonConvention.gamePrice();
                            break;
                    }
                    if (((GammonConvention) getConvention()).match_type.isSingleGames()) {
                        message = new GammonMatchFinishedMessage(getId(), getPartyNum(), pGameWinner.getClientView(0), winningScore, winner.getClientView(0), getPlayersScore(winner), loser.getClientView(0), getPlayersScore(loser), matchLostByTime(getOpponent(pGameWinner)), bet, winnerMoney, loserMoney, getTournamentGame());
                    }
                    else {
                        message = new GammonMatchFinishedMessage(getId(), getPartyNum(), pGameWinner.getClientView(0), winningScore, winner.getClientView(0), getPlayersScore(winner), loser.getClientView(0), getPlayersScore(loser), matchLostByTime(getOpponent(pGameWinner)), bet, winnerMoney, loserMoney, getTournamentGame());
                    }
                    sendMoneyToGameWinners(hm);
                }
                else {
                    message = new GammonMatchFinishedMessage(getId(), getPartyNum(), pGameWinner.getClientView(0), winningScore, first.getClientView(0), getPlayersScore(first), second.getClientView(0), getPlayersScore(second), matchLostByTime(getOpponent(pGameWinner)), bet, 0, 0, getTournamentGame());
                    HashMap hm = new HashMap();
                    hm.put(new Long(first.getOriginalUser().getId()), new Double(bet));
                    hm.put(new Long(second.getOriginalUser().getId()), new Double(bet));
                    sendMoneyToGameWinners(hm);
                }
                sendToEveryone(message);
                // The pending message is kept as a dialog, so players who fetch a snapshot later
                // still receive the match result.
                startNewGame();
                m_dialogPending = new StatePendingMessage(0, message);
                // Single-games mode keeps its score list and party log across matches. Other modes
                // clear both.
                if (!gammonConvention.match_type.isSingleGames()) {
                    gameScore.clear();
                    m_gameLog.clear();
                }
                // Clearing the timers makes prepareNewGame create fresh clocks, even for
                // time_limit 2, where they otherwise carry over.
                playersTimers.clear();
                // The game is deleted when nobody is online. Otherwise only offline players are
                // removed and the table stays.
                if (getOnlinePlayerNames().size() == 0) {
                    getServer().deleteGame(this);
                }
                else {
                    removeOfflinePlayers();
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when the body above threw, so substitute markings never outlive the party.
        AbstractGameImpl.unsetAllSubsitutes(this);
    }

    /**
     * Counts the entries in gameScore won by the player, whatever their score.
     */
    private int getPartyWonCount(GammonGameUser pPlayer) {
        int ret = 0;
        for (int i = 0; i < gameScore.size(); i++) {
            GammonGameResult gameResult = (GammonGameResult) gameScore.get(i);
            if (gameResult.winner.equals(pPlayer)) {
                ret++;
            }
        }
        return ret;
    }

    private void suspendBothTimers() {
        // Needs both timers, so untimed games return at once.
        if (playersTimers.size() != 2) {
            return;
        }
        suspendTimer(first, 0);
        suspendTimer(second, 0);
    }

    private boolean matchLostByTime(GammonGameUser pGameUser) {
        // Only time_limit 2 is checked. The && stops the timer lookup in any other mode, where the
        // entry may not exist.
        if (gammonConvention.time_limit == 2
                && ((PausableTimer) playersTimers.get(pGameUser)).getTimeLeft() <= 0) {
            return true;
        }
        return false;
    }

    protected abstract int getBestScore();

    /**
     * Sums the player's party scores. For example, results (A,2), (B,1), (A,4) give A 6 and B 1.
     */
    public int getPlayersScore(GammonGameUser pPlayer) {
        int ret = 0;
        for (int i = 0; i < gameScore.size(); i++) {
            GammonGameResult gameResult = (GammonGameResult) gameScore.get(i);
            if (gameResult.winner.equals(pPlayer)) {
                ret += gameResult.score;
            }
        }
        return ret;
    }

    public GammonGameUser getLastPartyWinner() {
        // Returns null before any party has finished.
        if (gameScore.size() == 0) {
            return null;
        }
        GammonGameResult gameResult = (GammonGameResult) gameScore.get(gameScore.size() - 1);
        return gameResult.winner;
    }

    public int getPartyNum() {
        // Returns -1 when the log is empty.
        return m_gameLog.size() - 1;
    }

    /**
     * Builds the view sent to a user. If the viewer's name matches a seat's original user, the
     * seat's current user is used to filter the pending dialog, so a substituted seat still
     * receives its dialog.
     */
    public final GameSnapshot getSnapshot(User pUser) {
        GameUser user = getGameUser(pUser);
        User forUser = pUser;
        for (int i = 0; i < getPlayers().size(); i++) {
            Object o = getPlayers().get(i);
            if (o instanceof GameUser) {
                GameUser user1 = (GameUser) o;
                if (user1.getOriginalUser().getName().equals(pUser.getName())) {
                    forUser = user1.getUser();
                    break;
                }
            }
        }
        return new GammonGameSnapshot(this, started,
                m_model, m_currentState,
                m_dialogPending != null ? (m_dialogPending.isMeantFor(getGameUser(forUser)) ? m_dialogPending : null) : null, (GammonUserPrefs) userPrefs.get(user), getCurrentDaveCipher(), currentDaveHolder != null ? currentDaveHolder.getUserId() : 0, m_currentMove);
    }

    public void stopAllTimers() throws Exception {
        // Only pauses the clocks. Unlike suspendTimer, nothing is sent to clients.
        for (Iterator it = playersTimers.values().iterator(); it.hasNext();) {
            PausableTimer timer = (PausableTimer) it.next();
            timer.pause();
        }
    }

    /**
     * The pending dialog is filtered by the supervised player's id rather than by the supervisor.
     */
    public final SupervisionSnapshot getSupervisionSnapshot(GameSupervisor user, long supervised, boolean isClosed) {
        return new GammonGameSnapshot(this, user, started, m_model,
                getCurrentDaveCipher(), currentDaveHolder != null ? currentDaveHolder.getUserId() : 0, m_currentState, m_dialogPending != null ? (m_dialogPending.isMeantFor(getGameUser(supervised)) ? m_dialogPending : null) : null, m_currentMove);
    }

    public final TableData getTableData() {
        // Money game type 4 forces game_price to 0 on the shared convention object before the
        // table data is built.
        if (gammonConvention.moneyGameType == 4) {
            gammonConvention.game_price = 0;
        }
        TableData tableData = new TableDataImpl(getId(), getInternalId(),
                getConvention().getDescriptor(getParameterForFooterPanel()),
                gammonConvention.conventionName,
                getPlayerNames(), started, gammonConvention.otkritoeNabljudenie,
                false, false, gammonConvention.game_price,
                gammonConvention.ratingLimit, gammonConvention.ratingValue,
                gammonConvention.igraNaRating,
                2, getIsTableShowable());
        return tableData;
    }

    protected abstract int getWinningScore(GammonGameUser pGameUser);

    public boolean hasThrownSome(GammonGameUser pGameUser) {
        // True once the side's outer home holds any chip.
        return !m_model.isEmpty(pGameUser.side.getOuterHome());
    }

    public boolean isChipsLeftHomeAndBar(GammonGameUser pGameUser) {
        // Uses the home flag left by the model's last analysis together with a live check that the
        // side's bar is empty.
        return m_model.m_weHaveNoChipsLeft_inHome && m_model.isEmpty(pGameUser.side.getBar());
    }

    public void logNextMove(int zar1, int zar2) {
        // Dice 3 and 5 give the prefix "35:". finishGame logs 0 and 0, giving "00:".
        currentMoveLog = new ChipMove.MoveLog();
        currentMoveLog.setZari(zar1 + "" + zar2 + ":");
        currentMoveLog.setMovePerformer(leadingInContSession.side.isWhite());
    }

    /**
     * Records the offer and puts the game in a wait state answered by everyone except the loser.
     * The clock passes to the potential winner, who gets the move and the offer. Exceptions after
     * setState are swallowed, so the wait state stays even if a message fails.
     */
    public void makeLoseOffer(GammonOfferLose pOfferLose, GammonGameUser pLoser) {
        saveXMLtoDB(SaveUtils.getSlovoXML(pLoser.getXmlId(), "lose_" + pOfferLose.getShortMessage()));
        GammonGameUser pPotentialWinner = getOpponent(pLoser);
        WaitForResponseState waitState = new WaitForResponseState(new GammonLoseOfferResponser(this, pOfferLose, pPotentialWinner),
                this,
                true,
                true,
                false);
        waitState.addResponding(getAllPlayersExcept(pLoser));
        setState(waitState);
        try {
            if (playersTimers.size() > 0) {
                suspendTimer(pLoser, 0);
                continueTimer(pPotentialWinner);
            }
            setPlayersMove(pPotentialWinner);
            GammonLoseOffering message = new GammonLoseOffering(getId(), pOfferLose);
            pPotentialWinner.send(message);
            sendToEveryone(GammonGame.createThinkingMessage(getId(), pPotentialWinner.getUserId(), pLoser.getUserId(), "I give up"));
            m_dialogPending = new StatePendingMessage(pPotentialWinner.getUserId(), message);
        }
        catch (Exception e) {
        }
    }

    public final GammonGameUser getOpponent(GameUser first) {
        // With two seats, getNext returns the other player.
        return (GammonGameUser) getNext(first);
    }

    /**
     * Sets up clocks and logs for a new party, then calls beginGame. The convention is re-read
     * from the server's registered game so changes between parties are picked up.
     */
    public void prepareNewGame() throws Exception {
        if (m_server.getGame(getId()) != null) {
            gammonConvention = (GammonConvention) m_server.getGame(getId()).getConvention();
        }
        // time_limit 2 keeps the clocks across parties and creates them only when absent, 1
        // creates fresh clocks each party, and any other value runs without clocks and tells
        // clients to clear their clock fields.
        if (gammonConvention.time_limit == 2) {
            // timers are kept across parties
            if (playersTimers.size() == 0) {
                playersTimers.clear();
                playersTimers.put(first, getPlayersTimer(first, gammonConvention.time_limit_value));
                playersTimers.put(second, getPlayersTimer(second, gammonConvention.time_limit_value));
            }
        }
        else if (gammonConvention.time_limit == 1) {
            playersTimers.clear();
            playersTimers.put(first, getPlayersTimer(first, gammonConvention.time_limit_value));
            playersTimers.put(second, getPlayersTimer(second, gammonConvention.time_limit_value));
        }
        else {
            playersTimers.clear();
            ClearTimerFieldsMessage message = new ClearTimerFieldsMessage(getId());
            sendToEveryone(message);
        }
        if (playersTimers.size() > 0) {
            // first always opens the party, so its clock runs and second's is paused.
            continueTimer(first);
            suspendTimer(second, 0);
        }
        m_turnNum = 0;
        logNextParty();
        // Substitution flags are reset on both seats at the start of every party.
        first.setReplacingUser(null);
        first.setSubstitute(false);
        first.setWasSubstituted(false);
        second.setReplacingUser(null);
        second.setSubstitute(false);
        second.setWasSubstituted(false);
        // The pending dice become the shown opening roll, so dicesPending must be non-null here.
        m_currentState = new StateThrownZaar(first.getUserId(),
                first.getUserId(), dicesPending[0], dicesPending[1]);
        m_dialogPending = new StatePendingMessage(0, m_currentState);
        // The save option is enabled only for money games that support saving.
        sendToAllUsers(updateButtonPanelMessage(getId(), getConvention().isMoneyGame() && getConvention().isGameSave()));
        sendToAllUsers(refreshButtonsClientMessage(getId(), getConvention()));
        beginGame();
    }

    private final static ClientMessage refreshButtonsClientMessage(long gameId, Convention convention) {
        return new ClientMessage() {

            public void process(RemoteUser remoteUser) throws Exception {
                // On the client the table takes the convention and restarts its display.
                GammonTable table = (GammonTable) remoteUser.getTable(gameId);
                table.setConvention(convention);
                table.startGame();
            }
        };
    }

    public void reinitAll() {
        // Single-games mode keeps the clients' score log, and every other mode clears it.
        if (!gammonConvention.match_type.isSingleGames()) {
            try {
                sendToEveryone(clearLogWindowMessage(getId()));
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static ClientMessage clearLogWindowMessage(long gameId) {
        return new ClientMessage() {

            public void process(RemoteUser remoteUser) throws Exception {
                GammonTable table = remoteUser.getGammonTable(gameId);
                table.m_log.clearScores();
            }
        };
    }

    private static ClientMessage updateButtonPanelMessage(long gameId, final boolean gameSave) {
        return new ClientMessage() {

            public void process(RemoteUser remoteUser) throws Exception {
                final Table table = remoteUser.getTable(gameId);
                table.getButtonPanel().setOption(0, gameSave);
                // The finish button is shown only while at least one slovo option is active.
                if (table.getButtonPanel().getSlovoOptions().getActiveCount() == 0) {
                    table.getButtonPanel().setFinishGameButtonVisible(false);
                }
                else {
                    table.getButtonPanel().setFinishGameButtonVisible(true);
                }
            }
        };
    }

    private void logNextParty() {
        // The header is named after the leading player, and the broadcast carries both players'
        // running totals. Clients show the party number plus one.
        m_gameLog.add(new ChipMove.PartyHeader(leading.getName()));
        m_isMatchFinished = false;
        try {
            GammonGameUser opponent = getOpponent(leading);
            sendToEveryone(new GammonPartyLogMessage(getId(),
                    getPartyNum(),
                    leading.getName(), getPlayersScore(leading),
                    opponent.getName(), getPlayersScore(opponent)));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private PausableTimer getPlayersTimer(final GammonGameUser pGameUser, int pTimerMinutes) {
        // Minutes become milliseconds, for example 15 → 900 000. When the timer fires, the owner
        // loses the party through timeIsUp.
        return new PausableTimer(getTimer(), pTimerMinutes * 60 * 1000) {
            public void run() {
                try {
                    timeIsUp(pGameUser);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    private void timeIsUp(GammonGameUser pGameLoser) throws Exception {
        // The time-limit record is saved before the loss, so a replayed log shows why the party
        // ended.
        saveXMLtoDB(SaveUtils.getTimeLimitXML(pGameLoser.getName()));
        gameLostBy(pGameLoser);
    }

    public final void gameLostBy(GameUser pGameLoser) throws Exception {
        GammonGameUser gameWinner = getOpponent(pGameLoser);
        // The subclass's getWinningScore sets the score for a loss by forfeit or timeout.
        finishGame(gameWinner, getWinningScore(gameWinner));
    }

    public final void gameDaveRejectedBy(GameUser pGameLoser) throws Exception {
        GammonGameUser gameWinner = getOpponent(pGameLoser);
        // For game type id 16 the multiplier is the model's count of opponent chips, otherwise it
        // is 1. It is scaled by the cipher, for example 1 × 4 = 4.
        int loseKoeficient = (convention.type.getGameTypeId() == 16) ? m_model.countOpponentChips(gameWinner.side) : 1;
        finishGame(gameWinner, loseKoeficient * currentDave.getCipher());
    }

    /**
     * Seats the players and prepares the first party's opening roll. When not restoring, it rolls
     * until the two dice differ, and the higher die picks seat 0 or seat 1 as first. During a
     * restore, first is already set.
     */
    protected void seatPlayers() throws Exception {
        int firstDice, secondDice;
        if (!getRestoringState()) {
            firstDice = -1;
            secondDice = -1;
            boolean debugDices = false;
            // roll until the dices differ; the higher one decides who starts
            while (firstDice == secondDice) {
                firstDice = TwoDicesDoubling.getDice();
                secondDice = TwoDicesDoubling.getDice();

                if (debugDices) {
                    firstDice = 2;
                    secondDice = 2;
                    debugDices = false;
                }
                sendToEveryone(new DiceMessage(getId(), 0, firstDice, secondDice, true, false));
                if (firstDice == secondDice) {
                    // Each tied seating roll advances the cipher while it is at most
                    // maxautodouble. For example, geometric with a limit of 4 goes 1→2→4→8 over
                    // three ties, and further ties leave it at 8.
                    if (gammonConvention.autodouble && currentDave.getCipher() <= gammonConvention.maxautodouble) {
                        currentDave.setCipher(currentDave.getDoubledCipher(currentDave.getCipher()), 0);
                        sendToEveryone(new AutoDoubleMessage(getId(), currentDave.getCipher()));
                    }
                }
            }
            if (firstDice > secondDice) {
                first = (GammonGameUser) getPlayers().elementAt(0);
            }
            else {
                first = (GammonGameUser) getPlayers().elementAt(1);
            }
        }

        leading = first;
        leadingInContSession = leading;
        second = getOpponent(first);

        setPlayersMove(leading);

        started = true;

        firstDice = TwoDicesDoubling.getDice();
        secondDice = TwoDicesDoubling.getDice();

        // A double opening roll is nudged to differ by one: 1,1 becomes 1,2 and 4,4 becomes 4,3.
        if (firstDice == secondDice) {
            if (firstDice == 1) {
                secondDice = firstDice + 1;
            }
            else {
                secondDice = firstDice - 1;
            }
        }

        sendToEveryone(new SendFirstMoveMessage(getId(), first.getUserId(),
                second.getUserId(), firstDice, secondDice));
        // Stored for prepareNewGame and beginGame, which show and roll this pair.
        dicesPending = new int[]{firstDice, secondDice};

        sendToEveryone(setNormalDaveValue(getId(), currentDave.getCipher()));
    }

    private static final ClientMessage setNormalDaveValue(long gameId,
                                                          final int value) {
        return new ClientMessage() {

            public void process(RemoteUser remoteUser) throws Exception {
                GammonTable table = (GammonTable) remoteUser.getTable(gameId);
                // The client sets its dave to the value at position 0 and repaints it.
                table.getVisualTable().getDave().setCipher(value, 0);
                table.getVisualTable().getDave().getComponent().repaint();
                table.repaint();
            }
        };
    }

    /**
     * Ends the leading player's turn and hands it to the opponent. The turn counter is adjusted,
     * the clocks are swapped, and the next roll is either made at once or awaited, depending on
     * the new leader's autoThrow.
     */
    public void waitAcceptMove(boolean isRestoringFromXML) throws Exception {
        if (leadingInContSession.getUserId() == getOpponent(leading).getUserId()
                && leadingInContSession.side.isWhite()) {
            // When the continuation session belonged to the white opponent of the leader, the turn
            // counter is decremented once.
            m_turnNum--;
        }
        leadingInContSession = leading;
        if (playersTimers.size() > 0) {
            if (gammonConvention.fisher_clock) {
                // The Fisher value is in seconds, and suspendTimer converts it to milliseconds,
                // for example 5 → 5000.
                suspendTimer(leading, gammonConvention.fisher_clock_value);
            }
            else {
                suspendTimer(leading, 0);
            }
        }
        leading = getOpponent(leading);
        setPlayersMove(leading);
        leadingInContSession = leading;
        if (playersTimers.size() > 0) {
            continueTimer(leading);
        }
        if (userPrefs == null) {
            Logger.log(2, "userPrefs == null!!!!!!!");
        }
        // Missing prefs are created with defaults, so the lookup below cannot fail.
        if (userPrefs.get(leading) == null) {
            Logger.log(2, "userPrefs.get(leading) == null!!!!!!!");
            GammonUserPrefs prefs = new GammonUserPrefs();
            userPrefs.put(leading, prefs);
        }
        if (((GammonUserPrefs) userPrefs.get(leading)).autoThrow) {
            // During a restore, state is set to waiting, and the two-argument nextMove makes no
            // roll. The next saved dices element supplies it.
            if (isRestoringFromXML) {
                m_currentState = new StateWaitingToAccept(leading.getUserId());
            }
            nextMove(leading, isRestoringFromXML);
        }
        else {
            m_waitingAcceptMove = true;
            m_currentState = new StateWaitingToAccept(leading.getUserId());
        }
    }

    public void suspendTimer(GammonGameUser pUser, int pFisherSeconds) {
        // The entry must exist, which is why callers check playersTimers.size() first.
        PausableTimer timer1 = (PausableTimer) playersTimers.get(pUser);
        timer1.pauseFisher(pFisherSeconds * 1000);
        try {
            // The remaining time is broadcast, so every client shows the paused value.
            sendToEveryone(new SuspendTimerMessage(getId(), timer1.getTimeLeft(), CollectionUtils.getVector(new long[]{pUser.getUserId()})));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void continueTimer(GammonGameUser pUser) {
        PausableTimer timer1 = (PausableTimer) playersTimers.get(pUser);
        timer1.unpause();
        try {
            sendToEveryone(new ContinueTimerMessage(getId(), timer1.getTimeLeft(), CollectionUtils.getVector(new long[]{pUser.getUserId()})));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void preMove(GameUser user) {
        // Only the leading user clears the wait. A white leader also advances the turn counter.
        if (leading == user) {
            m_waitingAcceptMove = false;
            if (leading.side.isWhite()) {
                m_turnNum++;
            }
        }
    }

    /**
     * Applies one roll for the leading player. The opponent's remaining time is saved, the
     * previous move element is closed and a new one opened with these dice, and the state is
     * updated before rolling. A pat check ends the party. If nothing can be played, the turn
     * passes at once.
     */
    public void nextMove(GameUser user, int firstDice, int secondDice, boolean log) throws Exception {
        if (playersTimers.size() > 0) {
            // record time left for opponent
            GammonGameUser opp = getOpponent(leading);
            int timeLeft = ((PausableTimer) playersTimers.get(opp)).getTimeLeft();
            saveXMLtoDB("<player id=\"" + opp.getXmlId() + "\" time=\"" + timeLeft + "\" />");
        }
        saveXMLtoDB("</move>");
        closeTag(7);
        openTag(7);
        saveXMLtoDB("<move>");
        saveXMLtoDB("<player id=\"" + leading.getXmlId() + "\"><dices first=\"" + firstDice + "\" "
                + "second=\"" + secondDice + "\" /></player>");

        getStatistics().logZari(firstDice, secondDice, leading);
        m_currentState = new StateThrownZaar(leading.getUserId(), leadingInContSession.getUserId(), firstDice, secondDice);
        if (log) {
            logNextMove(firstDice, secondDice);
        }

        dices.roll(firstDice, secondDice);

        // check if game is finished
        try {
            if (tryFinishGame()) {
                return;
            }
            if (tryCompleteMove(leading)) {
                // A true last flag tells clients this roll is already complete and the turn moves
                // on.
                sendToEveryone(new DiceMessage(getId(), leading.getUserId(), firstDice, secondDice, false, true));
                waitAcceptMove(getRestoringState());
            }
            else {
                sendToEveryone(new DiceMessage(getId(), leading.getUserId(), firstDice, secondDice, false, false));
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rolls fresh dice and counts them in zari. During an XML restore only preMove and the count
     * happen, because the replayed dices element supplies the roll.
     */
    public void nextMove(GameUser user, boolean isRestoringFromXML) throws Exception {
        preMove(user);
        int firstDice = TwoDicesDoubling.getDice();
        int secondDice = TwoDicesDoubling.getDice();
        zari[firstDice - 1][secondDice - 1]++;
        if (!isRestoringFromXML) {
            nextMove(user, firstDice, secondDice, (!getRestoringState()));
        }
    }

    public static final ClientMessage createThinkingMessage(long pGameId, long pKtoDumaet, long pKtoPredlozhil, String pPredlozhenie) {
        return new ClientMessage() {

            public void process(RemoteUser remoteUser) throws Exception {
                GammonTable table = (GammonTable) remoteUser.getTable(pGameId);
                // Clients without this table ignore the message.
                if (table != null) {
                    table.setDoomaju(pKtoDumaet, pKtoPredlozhil, pPredlozhenie);
                }
            }
        };
    }

    public static final ClientMessage createPlayMoreMessage(long pGameId, long pWho, long pWhoSaid, String pMsg) {
        return new ClientMessage() {

            public void process(RemoteUser remoteUser) throws Exception {
                GammonTable table = (GammonTable) remoteUser.getTable(pGameId);
                if (table != null) {
                    table.setAgree(pWho, pWhoSaid, pMsg);
                }
            }
        };
    }

    public static final ClientMessage createThinkingCompleteMessage(long pGameId, long pKtoHoditDaljshe, long pKto, String pPredlozhenie) {
        return new ClientMessage() {

            public void process(RemoteUser remoteUser) throws Exception {
                GammonTable table = (GammonTable) remoteUser.getTable(pGameId);

                // The key is translated on the client through RS before it is shown.
                table.setUserMessage(pKto, RS.getString(pPredlozhenie));
                table.setUserAdd(pKtoHoditDaljshe, true, 0);
            }
        };
    }

    public List getLog() {
        return m_gameLog;
    }

    public void tryDave(boolean isRestoringFromXML, GameUser pUser) throws Exception {
        // only the leading player waiting to throw may offer dave, unless restoring
        if (isRestoringFromXML || (pUser.getName().equals(leading.getName()) && m_waitingAcceptMove)) {
            if (((GammonGameUser) pUser).side.isWhite()) {
                m_turnNum++;
            }
            // The log and saved slovo show the proposed cipher, one step above the current one.
            // The cipher itself changes only when setDave applies an agreement.
            currentMoveLog = new ChipMove.MoveLog();
            currentMoveLog.appendDave("Dave to", currentDave.getDoubledCipher(currentDave.getCipher()), ((GammonGameUser) pUser).side.isWhite());

            sendToEveryone(new GammonLogMessage(getId(), currentMoveLog, getTurnNum(), ((GammonGameUser) pUser).side.isWhite()));
            saveXMLtoDB(SaveUtils.getSlovoXML(leading.getXmlId(), "dave " + currentDave.getDoubledCipher(currentDave.getCipher())));
            List partyLog = ((ChipMove.PartyHeader) m_gameLog.get(getPartyNum())).moveLogs;
            if (currentMoveLog != null) {
                partyLog.add(currentMoveLog);
            }

            GammonGameUser totKtoPredlozhilDave = leading;
            GammonGameUser totKomuPredlozhiliDave = getOpponent(leading);

            // The offerer's clock stops and the opponent's runs while the offer is answered.
            if (playersTimers.size() > 0) {
                suspendTimer(totKtoPredlozhilDave, 0);
                continueTimer(totKomuPredlozhiliDave);
            }
            if (!isRestoringFromXML) {
                // In a live game the opponent gets the move, the offer with biver availability,
                // and a pending dialog. A restore skips this, since the answer follows in the
                // saved XML.
                OfferDaveMessageReply message = new OfferDaveMessageReply(getId(), currentDave.getDoubledCipher(currentDave.getCipher()), canBiver());
                setPlayersMove(getOpponent(pUser)); // make next step by opp
                getOpponent(pUser).send(message);

                sendToEveryone(createThinkingMessage(getId(), totKomuPredlozhiliDave.getUserId(), totKtoPredlozhilDave.getUserId(), "Dave"));

                m_dialogPending = new StatePendingMessage(totKomuPredlozhiliDave.getUserId(), message);
            }
        }
    }

    public void clearDialogPending() {
        m_dialogPending = null;
    }

    public void setDave(int pCipher, GameUser pDaveHolder) {
        currentDave.setCipher(pCipher, 0);
        // A null holder is stored as null.
        currentDaveHolder = pDaveHolder != null ? pDaveHolder : null;
    }

    public GammonDaveInt getCurrentDave() {
        return currentDave;
    }

    public void processDaveResult() {
        clearDialogPending();
        // leading does not change during an offer, so the clock goes back to the offerer and stops
        // for the opponent who answered.
        if (playersTimers.size() > 0) {
            GammonGameUser totKtoPredlozhilDave = leading;
            GammonGameUser totKomuPredlozhiliDave = getOpponent(leading);

            suspendTimer(totKomuPredlozhiliDave, 0);
            continueTimer(totKtoPredlozhilDave);
        }
    }

    public void loseOfferRejected() throws Exception {
        clearDialogPending();
        GammonGameUser totKtoPredlozhil = leading;
        GammonGameUser totKomuPredlozhili = getOpponent(leading);

        if (playersTimers.size() > 0) {
            suspendTimer(totKomuPredlozhili, 0);
            continueTimer(totKtoPredlozhil);
        }
        // The move returns to leading, who receives a rejection dialog.
        setPlayersMove(leading);
        sendToEveryone(createThinkingCompleteMessage(getId(), totKtoPredlozhil.getUserId(), totKomuPredlozhili.getUserId(), "Rejected"));
        leading.send(loseRejectedMessage(getId()));
    }

    private final static ClientMessage loseRejectedMessage(long gameId) {
        return new ClientMessage() {

            public void process(RemoteUser remoteUser) throws Exception {
                // On the client this shows a modal OK dialog that simply hides itself when
                // answered.
                ButtonChoice b = new ButtonChoice(remoteUser.mainWindow,
                        RS.getString("Your opponent rejected lose"),
                        remoteUser.mainWindow.getGlassPane(), ModalWindowHolder.EMPTY) {

                    public void sendMessage(boolean b) throws Exception {
                        setVisible(false);
                    }

                    public Box setupButtons() {
                        return createButtons(aOK, null, null, null);
                    }
                };
                b.setUsualLocation();
                b.setVisible(true);
            }
        };
    }

    /**
     * Installs a new instance, so the cipher restarts at 1. currentDaveHolder is left as it was.
     */
    public void updateDaveType() {
        if (gammonConvention.daveprogression_arithmetic) {
            this.currentDave = new InternalDaveArith(Math.round(Math.log(gammonConvention.maxdoubleto) / Math.log(2)));
        }
        else {
            this.currentDave = new InternalDaveGeom(gammonConvention.maxdoubleto);
        }
    }

    /**
     * One party's winner and score, appended to gameScore by finishGame.
     */
    static final class GammonGameResult {
        final GammonGameUser winner;
        final int score;

        private GammonGameResult(int pScore, GammonGameUser pWinner) {
            score = pScore;
            winner = pWinner;
        }
    }

    public final static class GammonUserPrefs implements Serializable {

        public boolean autoMove = true;

        public boolean autoThrow = true;

        public String toString() {
            return "GammonUserPrefs{" +
                    "autoMove=" + autoMove +
                    ", autoThrow=" + autoThrow +
                    '}';
        }
    }

    private final static class AutoDoubleMessage implements ClientMessage {

        private final int newDave;
        private final long m_gameId;

        public AutoDoubleMessage(long gameId, int pNewDave) {
            m_gameId = gameId;
            newDave = pNewDave;
        }

        public final void process(RemoteUser remoteUser) throws Exception {
            GammonTable gammonTable = remoteUser.getGammonTable(m_gameId);
            gammonTable.autoDouble(newDave);
        }
    }

    /**
     * Geometric progression: getDoubledCipher shifts left, giving 1, 2, 4, 8. canDoubleTo allows
     * any value up to and including max. It has no component, and setLocation does nothing.
     */
    private final static class InternalDaveGeom implements GammonDaveInt, Serializable {

        private int m_cipher = 1;
        private final long max;
        private int m_position;

        public InternalDaveGeom(long max) {
            this.max = max;
        }

        public final int getCipher() {
            return m_cipher;
        }

        public final void setCipher(int pCipher, int pPosition) {
            m_cipher = pCipher;
            m_position = pPosition;
        }

        public final int getDoubledCipher(int pCipher) {
            return pCipher << 1;
        }

        public final boolean canDoubleTo(int pWantedCipher) {
            return pWantedCipher < max + 1;
        }

        public final JComponent getComponent() {
            return null;
        }

        public final void setLocation(Point pPoint) {

        }

        @Override
        public int getPosition() {
            return m_position;
        }
    }

    /**
     * Arithmetic progression: each step adds one, giving 1, 2, 3. The max is the step count
     * computed in the constructor or in updateDaveType.
     */
    private final static class InternalDaveArith implements GammonDaveInt, Serializable {

        private int m_cipher = 1;
        private final long max;
        private int m_position;

        public InternalDaveArith(long max) {
            this.max = max;
        }

        public final int getCipher() {
            return m_cipher;
        }

        public final void setCipher(int pCipher, int pPosition) {
            m_cipher = pCipher;
            m_position = pPosition;
        }

        public final int getDoubledCipher(int pCipher) {
            return pCipher + 1;
        }

        public final boolean canDoubleTo(int pWantedCipher) {
            return pWantedCipher < max + 1;
        }

        public final JComponent getComponent() {
            return null;
        }

        public final void setLocation(Point pPoint) {

        }

        @Override
        public int getPosition() {
            return m_position;
        }
    }

    public static class GammonLogMessage implements ClientMessage {
        private long m_gameId;
        private ChipMove.MoveLog m_logData;
        private final int m_turnNum;
        private boolean m_isWhite;

        public GammonLogMessage(long pGameId, ChipMove.MoveLog pLogData, int pTurnNum, boolean isWhite) {
            m_gameId = pGameId;
            m_logData = pLogData;
            // The turn number is shown one-based, so turn 0 is displayed as 1.
            m_turnNum = pTurnNum + 1;
            m_isWhite = isWhite;
        }

        public void process(RemoteUser remoteUser) throws Exception {
            GammonTable gammonTable = remoteUser.getGammonTable(m_gameId);
            if (gammonTable != null) {
                gammonTable.appendLog(m_turnNum, m_logData, m_isWhite);
            }
        }

        public String toString() {
            return "GammonLogMessage{" +
                    "m_turnNum=" + m_turnNum +
                    ", m_logData='" + m_logData + '\'' +
                    '}';
        }
    }

    private static class GammonPartyLogMessage implements ClientMessage {
        private long m_gameId;
        private final int m_whiteScore;
        private final int m_blackScore;
        private final int m_partyNum;
        private final String m_whitePlayer;
        private final String m_blackPlayer;

        /**
         * logNextParty passes the leading player's name and total first. The party number is shown
         * one-based.
         */
        public GammonPartyLogMessage(long pGameId, int pPartyNum, String pWhitePlayer, int pWhiteScore, String pBlackPlayer, int pBlackScore) {
            m_gameId = pGameId;
            m_whiteScore = pWhiteScore;
            m_blackScore = pBlackScore;
            m_partyNum = pPartyNum + 1;
            m_whitePlayer = pWhitePlayer;
            m_blackPlayer = pBlackPlayer;
        }

        public void process(RemoteUser remoteUser) throws Exception {
            GammonTable gammonTable = remoteUser.getGammonTable(m_gameId);
            gammonTable.newPartyLog(m_partyNum, m_whitePlayer, m_whiteScore, m_blackPlayer, m_blackScore);
        }
    }

    public TwoDices getDices() {
        return dices;
    }

    interface ExtendedState extends State {
        /**
         * Snapshots use it to pass a pending dialog only to the user it is meant for.
         */
        boolean isMeantFor(GameUser user);
    }

    /**
     * restore rebuilds the state on a client table. getUserId and setUserId let fixGammonState
     * move it to a substitute's id.
     */
    public interface State extends Serializable {

        abstract void restore(GammonTable table, RemoteUser remoteUser, boolean remade);

        long getUserId();

        void setUserId(long pUserId);
    }
}
