/*
 * Board view for the crazy variant. It limits taking chips from the head, makes forced moves
 * automatically, and rewires the dice boxes when a player moves with the other player's dice. A
 * per-turn head flag lives in the CrazyGammonModel: modelMoveChip sets it, getChipMoves reads it,
 * and movesAccepted, movesAcceptedContinuous and rollbackMoves clear it. The table calls
 * continueMove for a later step of a turn. It hooks up the dice listeners, takes the dice and,
 * when auto-move is on, sends the forced moves through the remote user and animates them on a
 * separate thread before accepting.
 */
package com.aldetor.client.table.gammon;

import com.aldetor.client.messages.ChipAnyMoveMessage;
import com.aldetor.server.Logger;
import com.aldetor.server.gammon.GammonModel;
import com.aldetor.server.gammon.GammonSide;
import com.aldetor.server.gammon.TwoDices;
import com.aldetor.server.gammon.longG.CrazyGammonModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class CrazyGammonVisual extends GammonVisual {
    public CrazyGammonVisual(boolean isWhiteOriented, GammonTable pTable) {
        super(pTable, isWhiteOriented);
        // Sets the own side from the orientation, so getHead and isWhite match the board
        // direction.
        if (isWhiteOriented)
            m_mySide = GammonSide.createWhiteSide();
        else
            m_mySide = GammonSide.createBlackSide();
    }

    public void movesAccepted(List moves, boolean pOwnMoves, boolean pTurned) {
        ((CrazyGammonModel) m_model).setAlreadyTookFromHead(false);
        super.movesAccepted(moves, pOwnMoves, pTurned);
    }

    /**
     * Runs the base move, then marks the head as used when a real move left the head. The flag
     * stays clear only when the head holds 14 and the roll is 3-3, 4-4 or 6-6. For example, 4-4
     * with 14 on the head leaves it clear, while 5-2 sets it.
     */
    protected List modelMoveChip(int pFrom, int pTo, boolean pIfNewMove, GammonModel pModel, TwoDices doPerform, boolean pIsTest, boolean pColorMove) {

        super.modelMoveChip(pFrom, pTo, pIfNewMove, pModel, doPerform, pIsTest, pColorMove);
        if (pFrom != pTo && pFrom == m_mySide.getHead() && (pModel.getCount(pFrom) != 14 || (!doPerform.equals(3,3) && !doPerform.equals(4,4) && !doPerform.equals(6,6))))
            ((CrazyGammonModel) pModel).setAlreadyTookFromHead(true);

        return null;
    }


    /**
     * Undone moves also undo any head take, so the flag is cleared after the base rollback.
     */
    public void rollbackMoves() {
        super.rollbackMoves();
        ((CrazyGammonModel) m_model).setAlreadyTookFromHead(false);
    }


    public Set getChipMoves(int from, GammonModel pModel, TwoDices pAvaibleDices) {

        final CrazyGammonModel model = (CrazyGammonModel) pModel;
        // Points above 25 never give moves.
        if (from > 25) return Collections.EMPTY_SET;
        final List avaibledices = pAvaibleDices.getUnusedDices();
        // The point must hold the player's colour and some die must still be unused.
        if (!model.isUserColorField(m_mySide.isWhite(), from) || avaibledices.size() == 0)
            return Collections.EMPTY_SET;

        // The head gives no moves once it has been used this turn.
        if (from == m_mySide.getHead() && model.isAlreadyTookFromHead())
            return Collections.EMPTY_SET;
        
        return getChipMoveChain(pModel, pAvaibleDices, from);
    }

    public int getCheckCount() {
        return 26;
    }

    public void tryAutoMoveLongest(List pMoves) {
        // When all chips are home and the roll is not doubled, only single forced moves are made.
        // Otherwise the base longest-move search is used.
        if (m_model.isAllAtHome()&&!dices.isDoubled()) {
            tryAutoMoveFromHome(pMoves);
        } else
            super.tryAutoMoveLongest(pMoves);
    }

    /**
     * Repeatedly plays the one forced move. It scans every local point and records the first point
     * with exactly one move. Any later point with one or more moves resets the record and stops
     * the scan. So a move is played only when exactly one point can move and that point has one
     * option. For example, if point 3 has one move and point 9 has two, nothing is played. The
     * recursion stops once no single forced move is left.
     */
    public void tryAutoMoveFromHome(List pMoves) {
        Set possibleMoves;
        int n;
        int onlyTo = -1;
        int onlyFrom = -1;
        ChipMove chipMove;
        for (n = 0; n < getCheckCount(); n++) {
            possibleMoves = getChipMoves(tr2glob(n), m_model, dices);
            if (possibleMoves.size() == 1 && onlyFrom == -1) {
                    onlyFrom = n;
                    chipMove = (ChipMove) possibleMoves.iterator().next();
                    onlyTo = chipMove.to;
                    continue;
            }

            if (possibleMoves.size() >= 1) {
                onlyFrom = -1;
                break;
            }
        }
        if (onlyFrom != -1) {
            // Plays the move as the own player's new move and adds it to pMoves, so the caller can
            // send the whole list.
            moveChip(onlyFrom, onlyTo, true, true, pMoves, false);
            tryAutoMoveFromHome(pMoves);
        }
    }

    public void continueMove(TwoDices pDice, boolean isResuming, long pId, long pDicesOwner, boolean pIsWhiteDice, boolean pPlayerColorIsWhite) {
        Logger.log(4, "GammonVisual.continueMove");
        // Only the local player clears earlier bad-move marks and enters own-move state.
        if (m_table.getId() == pId) {
            m_badMoves = Collections.EMPTY_LIST;
            makeOwnMove();
        }       

        // The player who owns the dice gets my box wired to m_myZaar on the right (x 295).
        // Otherwise the wiring and the positions are swapped, so the mover's zaar still shows the
        // dice in use. Listeners are removed first so no box feeds two zaars.
        if (pId == pDicesOwner) {
            removeListeners();
            my_dicebox.getDices().addDiceListener(m_myZaar);
            op_dicebox.getDices().addDiceListener(m_opZaar);
            m_opZaar.setDices(op_dicebox.getDices());
            m_myZaar.setDices(my_dicebox.getDices());
            m_myZaar.setBounds(295, 190, 165, 75);
            m_opZaar.setBounds(90, 190, 165, 75);
        } else {
            removeListeners();
            my_dicebox.getDices().addDiceListener(m_opZaar);
            op_dicebox.getDices().addDiceListener(m_myZaar);
            m_myZaar.setDices(op_dicebox.getDices());
            m_opZaar.setDices(my_dicebox.getDices());
            m_opZaar.setBounds(295, 190, 165, 75);
            m_myZaar.setBounds(90, 190, 165, 75);
        }
        dices.getLeft(pDice);

        // Auto-move runs only on the local player's own step, with auto-move on and not when
        // resuming.
        if (m_nowState == STATE_WAITING_ACCEPT_OWN_MOVE && m_table.isAutoMove() && !isResuming) {
            List ret = new ArrayList();
            tryAutoMoveLongest(ret);
            if (!ret.isEmpty()) {
                try {
                    // Forced moves are sent before they are animated, so the server already has
                    // them while the drawing runs.
                    m_table.remoteUser.send(new ChipAnyMoveMessage(m_table.getGameId(), ret, m_model.m_noMovesLeft, false));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Thread drawing = new Thread() {
                    public void run() {
                        m_isDrawing = true;
                        for (int i = 0; i < ret.size(); i++) {
                            ChipMove tempMove = (ChipMove) ret.get(i);
                            moveChipVisual(tempMove.from, tempMove.to);
                        }
                        m_isDrawing = false;
                        // After the animation, the model re-checks the remaining dice. If nothing
                        // is left to play, the move is accepted, either at once or by enabling the
                        // accept button.
                        m_model.performAnalysis(m_mySide, dices.getUnusedDices());
                        if (m_model.m_noMovesLeft && !ret.isEmpty())
                            if (m_table.isAutoAccept())
                                m_table.doAccept();
                            else
                                m_table.acceptMoveSetEnabled(true);
                    }
                };
                // Runs the animation on its own thread so continueMove can return first.
                drawing.setPriority(Thread.MAX_PRIORITY);
                drawing.start();
            }
        }
    }


    /**
     * Lets the local player go on with the current turn and unlocks the buttons.
     */
    public void continueOwnMove() {
        Logger.log(4, "GammonVisual.continueOwnMove");
        m_nowState = STATE_WAITING_ACCEPT_OWN_MOVE;
        m_table.unlockButtons();
    }

    /**
     * Own-move state, with the dice passed to the opponent's side before the buttons unlock.
     */
    public void makeMoveWithOppDices() {
        Logger.log(4, "GammonVisual.continueOwnMove");
        m_nowState = STATE_WAITING_ACCEPT_OWN_MOVE;
        DicesToOpp();
        m_table.unlockButtons();
    }

    /**
     * Waiting state in which the opponent moves with this player's dice, so they are moved to this
     * side.
     */
    public void waitOpponentMoveWithOwnDices() {
        Logger.log(4, "GammonVisual.waitOpponentMove");

        m_nowState = STATE_WAITING_OPPONENT_MOVE;
        DicesToMe();
        m_table.lockButtons();
    }

    /**
     * Waiting state that leaves the dice where they are.
     */
    public void waitOpponentMoveContinuous() {
        Logger.log(4, "GammonVisual.waitOpponentMove");
        m_nowState = STATE_WAITING_OPPONENT_MOVE;
        m_table.lockButtons();
    }

    /**
     * Ends one step of a continuous turn: the head flag resets and any projection is removed.
     * After own moves the pending moves are cleared and the board waits for the opponent.
     * Otherwise the opponent's moves are accepted.
     */
    public void movesAcceptedContinuous(List moves, boolean pOwnMoves) {
        ((CrazyGammonModel) m_model).setAlreadyTookFromHead(false);
        unprojectMove();
        if (pOwnMoves) {
            movesToGo.clear();
        }
        if (pOwnMoves)
            waitOpponentMove();
        else
            acceptOpponentMove();
    }

    public void movesAcceptedContinuous(List moves, boolean pOwnMoves, int pLeadingPips, int pWaitingPips) {

    }
}
