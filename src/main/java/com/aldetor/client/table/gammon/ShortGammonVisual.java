/*
 * Adapts the board to short gammon, which has a bar and hits. modelMoveChip checks whether the
 * destination holds an opponent checker and, if so, sends it to the opponent's bar before the
 * player's own move, only in the model when testing, otherwise through moveChip and recorded as a
 * ChipMove. moveChip sends logged moves through modelMoveChip, keeps them for rollback, updates
 * pip counts and reruns the model's analysis, while unlogged moves go straight to the model and
 * consume the opponent's dice.
 */
package com.aldetor.client.table.gammon;

import com.aldetor.server.gammon.GammonModel;
import com.aldetor.server.gammon.GammonSide;
import com.aldetor.server.gammon.TwoDices;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;

public class ShortGammonVisual extends GammonVisual {

  protected static final int SINGLE_MOVE = 1;

  public ShortGammonVisual(boolean isWhiteOriented, GammonTable pTable) {
    super(pTable, isWhiteOriented);
    if (isWhiteOriented)
      m_mySide = GammonSide.createWhiteSideShort();
    else 
      m_mySide = GammonSide.createBlackSideShort();
  }

  /**
   * The table specific code for getting location on visual board where the 
   * zero board index is mapped to.
   * @return visual table index for the black side home 
   */
  protected int getVisualBlackHome() {
    return m_mySide.isWhite() ? 25 : 29;
  }

  protected boolean hasBar(){
    return true;
  }
  
  protected int getVisualWhiteHome() {
   return ! m_mySide.isWhite() ? 24 : 28;
  }
  
  protected List modelMoveChip(int pTRfrom, int pTRto, boolean doUseDice, GammonModel pModel, TwoDices pDices, boolean isTest, boolean byClick) {
    List ret = new ArrayList(SINGLE_MOVE);
    // An opponent checker on the target point means a hit.
    if (pModel.isUserColorField(!m_mySide.isWhite(), pTRto))
    {
      if (isTest) { 
        super.modelMoveChip(pTRto, m_mySide.getOpSide().getBar(), false, pModel, pDices, isTest, byClick);
      }
      else {
        // The hit is performed in visual coordinates without using a die, and recorded in board
        // coordinates so it can be sent with the player's move.
        moveChip(tr2loc(pTRto), tr2loc(m_mySide.getOpSide().getBar()), true, false, null, byClick);
        ret.add(new ChipMove(pTRto, m_mySide.getOpSide().getBar()));
      }
    }
    super.modelMoveChip(pTRfrom, pTRto, doUseDice, pModel, pDices, isTest, byClick);
    // ret is never null here: it yields null when there was no hit and the single hit move
    // otherwise.
    if (ret != null) {
      if (ret.isEmpty())
        return null;
      else
        return ret;
    }
    else
      return null;
  }

  @Override
  protected void moveChip(int from, int to, boolean doMakeLog, boolean doUseDice, List pMoves, boolean byClick) {
    if (doMakeLog && from != to) { // logged move, coordinates are visual
      int TRfrom = tr2glob(from);
      int TRto    = tr2glob(to);
      List ret = modelMoveChip(TRfrom, TRto, doUseDice, m_model, dices, false, byClick);
      
      // Hit moves go to the front so the list holds the hit before the move that caused it.
      if (ret != null && pMoves != null) 
        pMoves.addAll(0, ret);
        if (pMoves != null)
          pMoves.add(new ChipMove(TRfrom, TRto));
        else  {
          pMoves = new ArrayList();
          pMoves.add(new ChipMove(TRfrom, TRto));
        }
        
      // The first logged move of a turn enables rollback.
      if (movesToGo.isEmpty()){
        m_table.rollbackMoveSetEnabled(true);
      }
      
      movesToGo.add(new ChipMove(from, to));
      my_dicebox.setPips(m_model.getPipsCount(m_mySide));

      // Without auto-accept the pre-move analysis runs before the regular one.
      if (m_table.isAutoAccept())
        m_model.performAnalysis(m_mySide, dices.getUnusedDices());
      else
      {
        m_model.performPreMoveAnalysis(m_mySide);
        m_model.performAnalysis(m_mySide, dices.getUnusedDices());
      }
    }
    else { // unlogged move, coordinates are visual
      int TRfrom = tr2glob(from);
      int TRto    = tr2glob(to);
      m_model.moveChip(TRfrom, TRto);
      // Unlogged moves are the opponent's, so the die is derived from the opponent side's
      // direction.
      if (doUseDice)
        dices.use(m_mySide.getOpSide().getDice(TRfrom, TRto));
      
      op_dicebox.setPips(m_model.getPipsCount(m_mySide.getOpSide()));
    }
    if (!doMakeLog)
      my_dicebox.setPips(m_model.getPipsCount(m_mySide)); 
    else
      op_dicebox.setPips(m_model.getPipsCount(m_mySide.getOpSide()));
  } 
  
  public Set getChipMoves(int from, GammonModel pModel, TwoDices pAvaibleDices) {
    // A source also needs canGetChipFrom to agree, besides color and remaining dice.
    if (!pModel.isUserColorField(m_mySide.isWhite(), from) || pAvaibleDices.getUnusedDices().size() == 0 || !pModel.canGetChipFrom(from, m_mySide))
      return Collections.EMPTY_SET;
    return getChipMoveChain(pModel, pAvaibleDices, from);
  }

  public int getCheckCount() {
    return 28;
  }

  public Icon getNumerationPicture(boolean isWhitePlayer) {
    return isWhitePlayer ? TABLE_NUMBERS_BR : TABLE_NUMBERS_BL;
  }

  protected boolean isMirrored(boolean isWhitePlayer){
    // The black player's board is mirrored the opposite way from the base class.
    return isWhitePlayer ? super.isMirrored(isWhitePlayer) : !super.isMirrored(isWhitePlayer);
  }

}
