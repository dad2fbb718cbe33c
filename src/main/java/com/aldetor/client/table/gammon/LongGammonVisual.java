/*
 * Adapts the shared gammon board to long gammon by limiting how many checkers may leave the head
 * in one turn, using a flag kept in the LongGammonModel. modelMoveChip sets the flag after a
 * checker leaves the head, getChipMoves then refuses further head moves, and movesAccepted and
 * rollbackMoves clear it so the next turn or retry starts open. tryAutoMove handles the opening
 * position itself: with all fifteen checkers on the head and a non-double roll it plays a chain
 * from the head, sends it to the server, animates it on a separate thread and then accepts or
 * enables acceptance.
 */
package com.aldetor.client.table.gammon;

import com.aldetor.client.messages.ChipAnyMoveMessage;
import com.aldetor.server.gammon.GammonModel;
import com.aldetor.server.gammon.GammonSide;
import com.aldetor.server.gammon.TwoDices;
import com.aldetor.server.gammon.longG.LongGammonModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * A gammon table specific for long gammons
 *
 */
public class LongGammonVisual extends GammonVisual {

  public LongGammonVisual(boolean isWhiteOriented, GammonTable pTable) {
    super(pTable, isWhiteOriented);
    if (isWhiteOriented)
      m_mySide = GammonSide.createWhiteSide();
    else 
      m_mySide = GammonSide.createBlackSide();
  }

  public void movesAccepted(List moves, boolean pOwnMoves, boolean pTurn) {
    ((LongGammonModel)m_model).setAlreadyTookFromHead(false);
    super.movesAccepted(moves, pOwnMoves, pTurn);
  }

 protected List modelMoveChip(int pTRfrom, int pTRto, boolean doUseDice, GammonModel pModel, TwoDices pDices, boolean isTest, boolean byClick)
 {
   super.modelMoveChip(pTRfrom, pTRto, doUseDice, pModel, pDices, isTest, byClick);
   // The head count is read after the superclass call, so 14 means this was the first checker
   // taken from a full head; only then, and only with 3-3, 4-4 or 6-6, does the flag stay clear so
   // a second head checker may move.
   if (pTRfrom != pTRto && pTRfrom == m_mySide.getHead() && (pModel.getCount(pTRfrom) != 14 || (!pDices.equals(3,3) && !pDices.equals(4,4) &&!pDices.equals(6,6))))
     ((LongGammonModel)pModel).setAlreadyTookFromHead(true);
   // Long gammon produces no extra moves such as hits, so null is returned for callers to append
   // nothing.
   return null;
 }

  public void rollbackMoves() {
    super.rollbackMoves();
    ((LongGammonModel)m_model).setAlreadyTookFromHead(false);
  }

  public Set getChipMoves(int from, GammonModel pModel, TwoDices pAvaibleDices) {
   LongGammonModel model = (LongGammonModel) pModel;
    // getCheckCount reports 26 positions, so a source above 25 yields no moves.
    if (from > 25)
      return Collections.EMPTY_SET;
    if (!model.isUserColorField(m_mySide.isWhite(), from) || pAvaibleDices.getUnusedDices().size() == 0) 
      return Collections.EMPTY_SET;
    // Once a checker has left the head this turn, the head offers no further moves until the flag
    // is cleared.
    if (from == m_mySide.getHead() && model.isAlreadyTookFromHead()) {
      return Collections.EMPTY_SET;
    }
    return getChipMoveChain(pModel, pAvaibleDices, from);
  }

  public int getCheckCount() {
    return 26;
  }

  
  public void tryAutoMove(List pMoves) {
    // Only the untouched opening position with a non-double roll is played here; all other
    // positions fall through to tryAutoMoveLongest.
    if (m_model.isUserColorField(m_mySide.isWhite(), m_mySide.getHead()) && m_model.getCount(m_mySide.getHead()) == 15 && !dices.isDoubled()) {
     // all checkers still on the head: play the longest chain from it
      ChipMove playerMove = null;
      Set chipMoves = getChipMoves(m_mySide.getHead(), m_model, dices);
      if (!chipMoves.isEmpty())
        playerMove = getLongestMove(chipMoves);

      final List ret = new ArrayList();
      
      // Follows the chained links from the chosen move, logging each step into ret through
      // moveChip.
      for(; playerMove != null; playerMove = playerMove.chained)
        moveChip(playerMove.from, playerMove.to, true, true, ret, true);

      try {
        // A failed send is only printed, so the local animation and acceptance below still run.
        m_table.remoteUser.send(new ChipAnyMoveMessage(m_table.getGameId(),  ret, m_model.m_noMovesLeft, false));
      }
      catch (Exception e) {
        e.printStackTrace();
      }
      // Animation runs off the calling thread with m_isDrawing set for its duration.
      new  Thread() {
        public void run(){

        LongGammonVisual.this.m_isDrawing = true;
        for(int i = 0; i < ret.size(); i++)
        {
          ChipMove tempMove = (ChipMove)ret.get(i);
          moveChipVisual(tempMove.from, tempMove.to);
        }
        LongGammonVisual.this.m_isDrawing = false;
 
        }
      }.start();
    
      // When the model reports no moves left, the turn is accepted at once under auto-accept,
      // otherwise the accept control is enabled.
      if (m_model.m_noMovesLeft) {
        if (m_table.isAutoAccept()) {
          m_table.doAccept();
        }
        else
          m_table.acceptMoveSetEnabled(true);
      }
      firstMove = false;
    }
    else
      super.tryAutoMoveLongest(pMoves);
  }

  /**
   * Returns the last move in iteration order that has a chained follower, or the first move if
   * none has one; chain lengths beyond that are not compared. The set must be non-empty, which the
   * caller checks.
   */
  private ChipMove getLongestMove(Set chipMoves) {
    Iterator iterator;
    ChipMove playerMove = (ChipMove) chipMoves.iterator().next();
    for(iterator = chipMoves.iterator(); iterator.hasNext();) {
      ChipMove move = (ChipMove)iterator.next();
      if (move.chained != null)
        playerMove = move;
    }
    return playerMove;
  }


}
