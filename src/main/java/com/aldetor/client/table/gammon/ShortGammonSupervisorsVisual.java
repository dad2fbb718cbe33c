/*
 * Supervisor board for short gammon that installs short-gammon sides and maps home positions, 25
 * or 29 for black and 28 or 24 for white, depending on whether the viewing side is white.
 */
package com.aldetor.client.table.gammon;

import com.aldetor.server.gammon.GammonSide;

public class ShortGammonSupervisorsVisual extends SupervisorsGammonVisual {

  public ShortGammonSupervisorsVisual(GammonTable pTable, boolean isWhite) {
    super(pTable, isWhite);
    if (isWhite)
      m_mySide = GammonSide.createWhiteSideShort();
    else 
      m_mySide = GammonSide.createBlackSideShort();
  }
  
  protected int getVisualBlackHome() {
    return m_mySide.isWhite() ? 25 : 29;
  }

  protected int getVisualWhiteHome() {
   return ! m_mySide.isWhite() ? 24 : 28;
  }
}
