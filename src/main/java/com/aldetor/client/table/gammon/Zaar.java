package com.aldetor.client.table.gammon;

import java.awt.Image;

/**
 * A class which visualizes cube on the gammon table and keeps some information 
 * about it
 *
 */
class Zaar {
  /**
   * Position and face value of the doubling cube; only visibility can change.
   */
  final int x;
  final int y;
  final int value;
  final Image m_image;
  boolean m_visible = true;

  public Zaar(int pX, int pY, Image pImage, int pValue) {
    x = pX;
    y = pY;
    m_image = pImage;
    value = pValue;
  }
  
}
