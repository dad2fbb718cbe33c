package com.aldetor.client.table.gammon;

import com.aldetor.server.gammon.GammonModel;
import com.aldetor.server.gammon.GammonSide;
import com.aldetor.server.gammon.TwoDices;

import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Read-only board for a supervisor watching a crazy game. It replays moves sent by the players,
 * shows both pip counts, and returns no legal moves, so the watcher can never pick a chip.
 */
public class CrazyGammonSupervisorsVisual extends CrazyGammonVisual {
    public CrazyGammonSupervisorsVisual(GammonTable pTable, boolean pIsMyWhite) {
        super(pIsMyWhite, pTable);
        if (pIsMyWhite)
            m_mySide = GammonSide.createWhiteSide();
        else
            m_mySide = GammonSide.createBlackSide();
    }

    protected void moveChip(int pFrom, int pTo, boolean pIsMyMovePerformed, boolean pIsNewMove, List pOutCollector, boolean pD5TableMode) {
        // Passes false for the performer flag on every move, because the watcher makes no move of
        // their own.
        super.moveChip(pFrom, pTo, false, pIsNewMove, pOutCollector, pD5TableMode);
    }

    public void movesPerformed(List moves, boolean pOwnMoves, boolean pRollingBack) {
        // m_isDrawing stays set for the whole replay and is cleared once every move has been
        // drawn.
        m_isDrawing = true;
        for (int i = 0; i < moves.size(); i++) {
            ChipMove move = (ChipMove) moves.get(i);
            try {
                // Turns global points into local ones for the model. A rollback is not counted as
                // a new move. An error on one move is printed and the loop goes on with the next.
                moveChip(tr2loc(move.from), tr2loc(move.to), false, !pRollingBack, null, false);
                moveChipVisual(move.from, move.to);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        m_isDrawing = false;
    }

    public void movesAccepted(List moves, boolean pOwnMoves, int pLeadingPips, int pWaitingPips, boolean pTurn) {
        super.movesAccepted(moves, pOwnMoves, pTurn);
        // The leading count goes to whoever moved. For example, if own moves have leading 120 and
        // waiting 95, my box shows 120 and the opponent's box shows 95.
        if (pOwnMoves) {
            my_dicebox.setPips(pLeadingPips);
            op_dicebox.setPips(pWaitingPips);
        } else {
            my_dicebox.setPips(pWaitingPips);
            op_dicebox.setPips(pLeadingPips);
        }
    }

    public void movesAcceptedContinuous(List moves, boolean pOwnMoves, int pLeadingPips, int pWaitingPips) {
        // Passes its moves as the opponent's with the turn flag set, then updates the pips as
        // movesAccepted does.
        super.movesAccepted(moves, false, true);
        if (pOwnMoves) {
            my_dicebox.setPips(pLeadingPips);
            op_dicebox.setPips(pWaitingPips);
        } else {
            my_dicebox.setPips(pWaitingPips);
            op_dicebox.setPips(pLeadingPips);
        }
    }


    public Set getChipMoves(int from, GammonModel pModel, TwoDices pAvaibleDices) {
        // An empty set means no chip is selectable on this board.
        return Collections.EMPTY_SET;
    }

    public int getCheckCount() {
        // Scan range used when looking for forced moves.
        return 28;
    }
}
