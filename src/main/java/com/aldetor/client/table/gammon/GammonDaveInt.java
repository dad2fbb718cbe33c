package com.aldetor.client.table.gammon;

import java.awt.Point;

import javax.swing.JComponent;

/**
 * GammonDave interface
 */
public interface GammonDaveInt {
  int getCipher();

  void setCipher(int pCipher, int pPosition);

  /***
   * @param pCipher
   * @return in 'classic' backgammon, it's pCipher << 1
   */
  int getDoubledCipher(int pCipher);

  /**
   * @param pWantedCipher
   * @return whether the dave may be raised to pWantedCipher
   */
  boolean canDoubleTo(int pWantedCipher);



  JComponent getComponent();

  /**
   * This matches JComponent.setLocation(Point), so implementations that extend JComponent need no
   * method of their own.
   */
  void setLocation(Point pPoint);

  /**
   * @return index of the dave position used to pick its image
   */
  int getPosition();
}
