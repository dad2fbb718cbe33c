/*
 * Read-only board for supervisors: it always orients the base class as white, offers no chip moves
 * and replays moves that players have made. movesPerformed applies each move through moveChip and
 * animates it with m_isDrawing set for the whole batch, and moveChip forces logging off so
 * replayed moves are neither recorded nor sent. movesAccepted assigns the leading and waiting pip
 * counts to the two dice boxes according to whose moves were accepted.
 */
package com.aldetor.client.table.gammon;

import com.aldetor.server.gammon.GammonModel;
import com.aldetor.server.gammon.GammonSide;
import com.aldetor.server.gammon.TwoDices;

import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * A gammon table drawer for supervisors.
 *
 */
public class SupervisorsGammonVisual extends GammonVisual {
 
   public SupervisorsGammonVisual(GammonTable pTable, boolean isWhite) {
    super(pTable, true);
    if (isWhite)
      m_mySide = GammonSide.createWhiteSideShort();
    else 
      m_mySide = GammonSide.createBlackSideShort();
  }

  public void movesAccepted(List moves, boolean pOwnMoves, int pLeadingPips, int pWaitingPips, boolean pTurn) {
    super.movesAccepted(moves, pOwnMoves, pTurn);  
    if (pOwnMoves) {
      my_dicebox.setPips(pLeadingPips);
      op_dicebox.setPips(pWaitingPips);
    }
    else {
      my_dicebox.setPips(pWaitingPips);
      op_dicebox.setPips(pLeadingPips);
    }
  }
  
  public void movesPerformed(List moves, boolean pOwnMoves, boolean pRollingBack) {
    m_isDrawing = true;
    for(int i = 0; i < moves.size(); i++) {
      ChipMove tempMove = (ChipMove)moves.get(i);
      try {
        // Dice are consumed except during rollback; a failing move is printed and the loop
        // continues with the next one.
        moveChip(tr2loc(tempMove.from), tr2loc(tempMove.to), false, !pRollingBack, null, false);
        moveChipVisual(tempMove.from, tempMove.to);
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
    m_isDrawing = false;
  }
  
  public Set getChipMoves(int pFrom, GammonModel pModel, TwoDices pAvaibleDices) {
    return Collections.EMPTY_SET;
  }

  public int getCheckCount() {
    return 28;
  }

  protected void moveChip(int from, int to, boolean isOwnMove, boolean doUseDice, List pMoves, boolean byClick) {
    // The third argument is forced to false so every move takes the unlogged path of the base
    // class.
    super.moveChip(from, to, false, doUseDice, pMoves, byClick);  
  }
}
