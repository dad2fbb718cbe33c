/*
 * Runs a CrazyGammon match on the server. nextMove records each roll in the XML save stream and
 * statistics, loads it into the doubling dice and, after a double, passes a continuation session
 * back and forth through waitAcceptContMove and continueMove. Each submitted chip goes through
 * isLegalMove, which asks CrazyGammonModel about source, destination, head and block rules before
 * spending a die. The model's once-per-turn head flag is cleared by prepareAnalysis, nextMove and
 * continueMove. leading is whoever rolled; leadingInContSession is whoever moves in the current
 * continuation.
 */
package com.aldetor.server.gammon.longG;

import com.aldetor.client.convention.Convention;
import com.aldetor.client.table.gammon.ChipMove;
import com.aldetor.server.GameUser;
import com.aldetor.server.Logger;
import com.aldetor.server.PausableTimer;
import com.aldetor.server.Server;
import com.aldetor.server.gammon.GammonGame;
import com.aldetor.server.gammon.GammonGameUser;
import com.aldetor.server.gammon.GammonSide;
import com.aldetor.server.gammon.TwoDices;
import com.aldetor.server.gammon.TwoDicesDoublingCrazy;
import com.aldetor.server.gammon.WhiteSide;
import com.aldetor.server.messages.ChipMovesDeclinedMessage;
import com.aldetor.server.messages.DiceMessage;
import com.aldetor.server.messages.LeftDiceMessage;
import com.aldetor.server.messages.SendFirstMoveMessage;

public class CrazyGammonGame extends GammonGame {

    public CrazyGammonGame(long pGameId, Convention conv, GammonGameUser u, Server server) {
        super(pGameId, conv, u, server);
        // The inherited dice are replaced with the doubling variant, whose isDoubled and getLeft
        // state drives the continuation logic below.
        dices = new TwoDicesDoublingCrazy();
    }

    public final void beginGame() throws Exception {
        // Assigned before super.beginGame() so the inherited start-up works with a
        // CrazyGammonModel; every cast of m_model in this class depends on that type.
        m_model = new CrazyGammonModel();
        super.beginGame();
    }

    /**
     * Validates and applies one chip move. A source without the mover's chips gives
     * ERROR_INVALID_SOURCE, an opponent-held target gives ERROR_INVALID_DESTINATION, and no
     * fitting die gives ERROR_TRY_MAKE_MOVE. The move is appended to currentMoveLog before any
     * check, so rejected moves are logged too.
     */
    @Override
    public final int isLegalMove(ChipMove pChipMove, GammonGameUser thisGameUser) {
        CrazyGammonModel model = (CrazyGammonModel) m_model;
        int from = pChipMove.from;
        int to = pChipMove.to;
        currentMoveLog.appendMove(pChipMove, thisGameUser);
        // for Crazy gammon - double after spent all dices
        if (dices.getUnusedDices().size() == 1 && dices.isDoubled()) {
            // This runs before the current move spends its die, so it fires on the last die of a
            // doubled roll. The log opens a new group prefixed with the next higher double unless
            // the die is 6; a last unused 3 gives "44:".
            currentMoveLog.nextMoveGroup();
            int diceValue = (Integer) dices.getUnusedDices().get(0);
            if (diceValue != 6) {
                int newValue = diceValue + 1;
                currentMoveLog.setZari(newValue + "" + newValue + ":");
            }
        }
        // The source must hold the mover's colour; the destination must then be empty or already
        // the mover's.
        if (model.isUserColorField(thisGameUser.side.isWhite(), from)) {
            if (model.isEmpty(to) || model.isUserColorField(thisGameUser.side.isWhite(), to)) {
                if (tryToMakeMove(from, to, thisGameUser)) {
                    if (from == thisGameUser.side.getHead()) {
                        // Only one chip may leave the head per turn; the model already refuses a
                        // second one before any chip is moved, so this check is only a guard.
                        if (model.isAlreadyTookFromHead()) {
                            return ChipMovesDeclinedMessage.ERROR_ALREADYTOOKHEAD;
                        }
                        // The count is read after the chip has left, so 14 means the first chip
                        // came off a full head. With 3-3, 4-4 or 6-6 the flag stays false,
                        // allowing a second head chip; that second move leaves 13 and sets the
                        // flag.
                        if (model.getCount(from) == 14 && (dices.equals(3, 3)
                                || dices.equals(4, 4) || dices.equals(6, 6))) {
                        } else {
                            model.setAlreadyTookFromHead(true);
                        }
                    }
                    return ChipMovesDeclinedMessage.ERROR_NONE;
                }
                return ChipMovesDeclinedMessage.ERROR_TRY_MAKE_MOVE;
            }
            return ChipMovesDeclinedMessage.ERROR_INVALID_DESTINATION;
        }
        return ChipMovesDeclinedMessage.ERROR_INVALID_SOURCE;
    }

    /**
     * Tries unused dice in list order and applies the first one whose side.add destination equals
     * to and that the model accepts. Only one die is spent per call. Since add clamps overshoots
     * to the outer home, several dice can match a bear-off, and the earliest wins.
     */
    private boolean tryToMakeMove(int from, int to, GammonGameUser user) {
        for (int i = 0; i < dices.getUnusedDices().size(); i++) {
            int dice = (Integer) dices.getUnusedDices().get(i);
            if (to == user.side.add(from, dice)) {
                if (m_model.canGetChipFrom(from, user.side) && m_model.canPutChipTo(from, to, dice, user.side)) {
                    dices.use(dice);
                    m_model.moveChip(from, to);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Clearing the head flag first keeps canGetChipFrom from blocking the head, because of the
     * previous head move, while the inherited analysis runs.
     */
    @Override
    public final void prepareAnalysis(GammonGameUser pGameUser) {
        ((CrazyGammonModel) m_model).setAlreadyTookFromHead(false);
        super.prepareAnalysis(pGameUser);
    }

    /**
     * Fills m_isPat and then m_noMovesLeftWithAllDices on the model for callers to read
     * afterwards.
     */
    public final void performIsPatAnalysis(GammonGameUser pGameUser, GammonGameUser pOpponent) {
        ((CrazyGammonModel) m_model).performPrePatAnalylis(pGameUser.side, pOpponent.side);
        ((CrazyGammonModel) m_model).performIsPatAnalysis(pGameUser.side, pOpponent.side);
    }

    /**
     * With smarsom enabled the best result is worth 2, otherwise 1.
     */
    @Override
    protected int getBestScore() {
        return (gammonConvention.smarsom) ? 2 : 1;
    }

    /**
     * Ends the game only when the last performAnalysis found none of the analysed side's chips on
     * points 0–23.
     */
    public final boolean isGameFinished(GammonGameUser pGameWinner) throws Exception {
        if (!m_model.m_allOut) {
            return false;
        }
        finishGame(pGameWinner, getWinningScore(pGameWinner));
        return true;
    }

    /**
     * A new roll starts a new turn, so the head may be used again.
     */
    @Override
    public final void nextMove(GameUser pUser, boolean isRestoringFromXML) throws Exception {
        ((CrazyGammonModel) m_model).setAlreadyTookFromHead(false);
        super.nextMove(pUser, isRestoringFromXML);
    }

    /**
     * Closes the previous move element in the save stream, first recording the opponent's clock
     * when timers exist. It then opens a new element holding the roll, logs statistics and the
     * thrown-dice state, and loads the dice.
     */
    @Override
    public void nextMove(GameUser pUser, int firstDice, int secondDice, boolean log) throws Exception {
        if (playersTimers.size() > 0) {
            GammonGameUser opp = getOpponent(leading);
            int timeLeft = ((PausableTimer) playersTimers.get(opp)).getTimeLeft();
            saveXMLtoDB("<player id=\"" + opp.getXmlId() + "\" time=\"" + timeLeft + "\" />");
        }
        saveXMLtoDB("</move>");
        closeTag(7);
        openTag(7);
        saveXMLtoDB("<move>");
        saveXMLtoDB("<player id=\"" + leading.getXmlId() + "\"><dices first=\"" + firstDice + "\" second=\"" + secondDice + "\" /></player>");
        this.getStatistics().logZari(firstDice, secondDice, leading);
        m_currentState = new StateThrownZaar(leading.getUserId(), leadingInContSession.getUserId(), firstDice, secondDice);
        if (log) {
            super.logNextMove(firstDice, secondDice);
        }
        dices.roll(firstDice, secondDice);
        try {
            // A finished game stops here, before any dice message is sent.
            if (tryFinishGame()) {
                return;
            }
            if (tryCompleteMove(leading)) {
                sendToEveryone(new DiceMessage(getId(), leading.getUserId(), firstDice, secondDice, false, true));
                // On a double, the continuation passes to the opponent through waitAcceptContMove
                // instead of ending with the usual move wait.
                if (firstDice == secondDice) {
                    waitAcceptContMove(getRestoringState());
                } else {
                    waitAcceptMove(getRestoringState());
                }
            } else {
                // The last DiceMessage flag carries the tryCompleteMove result, and no wait is
                // started in this branch.
                sendToEveryone(new DiceMessage(getId(), leading.getUserId(), firstDice, secondDice, false, false));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After a game has been played, the previous leading player becomes white and moves first;
     * otherwise seatPlayers chooses seats. The dave level is reset to 1 in both cases.
     */
    @Override
    public final void prepareNewGame() throws Exception {
        setDave(1, null);
        if (started) {
            leadingInContSession = leading;
            first = leading;
            setPlayersMove(leading);
            second = getOpponent(first);
            first.setSide(WhiteSide.createWhiteSide());
            second.setSide(GammonSide.createBlackSide());
            m_model.initGame(first.side, second.side);
            started = true;
            sendToEveryone(new SendFirstMoveMessage(getId(), first.getUserId(), second.getUserId(), -1, -1));
        } else {
            seatPlayers();
        }
        super.prepareNewGame();
    }

    protected final void seatPlayers() throws Exception {
        super.seatPlayers();
        first.setSide(WhiteSide.createWhiteSide());
        second.setSide(GammonSide.createBlackSide());
    }

    /**
     * Without smarsom, count stays 0, so the result is 1 times the cipher. When the opponent still
     * has all 15 chips, the score is 2. It becomes 3 with skoksom if the opponent lacks the home
     * flag or has chips on its bar. Example: a mars at cipher 2 gives 4.
     */
    protected final int getWinningScore(GammonGameUser pGameUser) {
        int count = 0;
        if (gammonConvention.smarsom) {
            count = m_model.countOpponentChips(pGameUser.side);
        }
        int score = 1;
        if (count == 15) {
            score = (gammonConvention.skoksom && (!m_model.m_opHasNoChipsLeft_inHome
                    || m_model.getCount(pGameUser.side.getOpSide().getBar()) > 0)) ? 3 : 2;
        }
        return score * getCurrentDaveCipher();
    }

    /**
     * While restoring from XML, only the turn counter and head flag are updated; the continuation
     * itself is not replayed. Otherwise logging is on unless the game is restoring.
     */
    public void continueMove(GameUser pUser, boolean isRestoringFromXML) throws Exception {
        preMoveCont(pUser);
        ((CrazyGammonModel) m_model).setAlreadyTookFromHead(false);
        if (!isRestoringFromXML) {
            continueMove(pUser, !getRestoringState(), isRestoringFromXML);
        }
    }

    /**
     * The turn counter advances only when pUser is the current continuation mover and that mover
     * is white, once per pair of half-moves.
     */
    public void preMoveCont(GameUser pUser) {
        if (leadingInContSession != pUser) {
            return;
        }
        if (leadingInContSession.side.isWhite()) {
            m_turnNum++;
        }
    }

    /**
     * Saves the opponent's clock and closes the previous move element, then records the remaining
     * die value and count for the continuation mover. The state, log and dice message all describe
     * both the original roller and the continuation mover.
     */
    public void continueMove(GameUser pUser, boolean log, boolean isRestoringFromXML) throws Exception {
        dices.getLeft((TwoDices) dices.clone());
        if (playersTimers.size() > 0) {
            GammonGameUser opp = getOpponent(leadingInContSession);
            int timeLeft = ((PausableTimer) playersTimers.get(opp)).getTimeLeft();
            saveXMLtoDB("<player id=\"" + opp.getXmlId() + "\" time=\"" + timeLeft + "\" />");
        }
        saveXMLtoDB("</move>");
        closeTag(7);
        openTag(7);
        saveXMLtoDB("<move>");
        saveXMLtoDB("<player id=\"" + leadingInContSession.getXmlId() + "\"><dicesleft value=\"" + (Integer) dices.getDices().get(0) + "\" count=\"" + dices.getDices().size() + "\" /></player>");
        m_currentState = new StateContinuingMove(leading.getUserId(), leadingInContSession.getUserId(), leading.side.isWhite(), leadingInContSession.side.isWhite(), dices);
        dices.getLeft((TwoDices) dices.clone());
        // Every remaining die of a continuation has the same value, so the first entry gives the
        // double that is logged.
        int diceValue = (Integer) dices.getDices().get(0);
        if (log) {
            Logger.log(2, "GammonGame.continueMove");
            logContMove(diceValue, diceValue);
        }
        try {
            if (tryFinishGame()) {
                return;
            }
            if (tryCompleteMove(leadingInContSession)) {
                sendToEveryone(new LeftDiceMessage(getId(), leadingInContSession.getUserId(), leading.getUserId(),
                        leading.side.isWhite(), leadingInContSession.side.isWhite(), (TwoDices) (dices.clone()), true));
                //if we got here - move doesn't finish game and it is NOT the last move
                //we have to wait for move acceptance, it should return us new move.
                waitAcceptMove(getRestoringState());
            } else {
                // The last message flag carries the tryCompleteMove result, and no wait is started
                // in this branch.
                sendToEveryone(new LeftDiceMessage(getId(), leadingInContSession.getUserId(), leading.getUserId(),
                        leading.side.isWhite(), leadingInContSession.side.isWhite(), (TwoDices) (dices.clone()), false));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a fresh move log for the continuation: rolling 4 and 4 gives zari "44:", credited to
     * the continuation mover's colour.
     */
    public void logContMove(int first, int second) {
        Logger.log(2, "logContMove " + first + ":" + second);
        if (getRestoringState()) {
        }
        currentMoveLog = new ChipMove.MoveLog();
        currentMoveLog.setZari(first + "" + second + ":");
        currentMoveLog.setMovePerformer(leadingInContSession.side.isWhite());
    }

    /**
     * The order matters: the current mover's timer is suspended, with the Fisher increment if
     * enabled, before leadingInContSession is switched to the opponent. The opponent's timer then
     * resumes and their continuation begins.
     */
    public void waitAcceptContMove(boolean isRestoringFromXML) throws Exception {
        if (playersTimers.size() > 0) {
            if (gammonConvention.fisher_clock) {
                suspendTimer(leadingInContSession, gammonConvention.fisher_clock_value);
            } else {
                suspendTimer(leadingInContSession, 0);
            }
        }
        leadingInContSession = getOpponent(leadingInContSession);
        setPlayersMove(leadingInContSession);
        if (playersTimers.size() > 0) {
            continueTimer(leadingInContSession);
        }
        continueMove(leadingInContSession, isRestoringFromXML);
    }
}
