/*
 * Holds the doubling cube in a transparent panel with no layout manager and places it vertically
 * by which side holds it.
 */
package com.aldetor.client.other;

import com.aldetor.client.table.Table;

import java.awt.Graphics;

import javax.swing.JPanel;

public class BelotDebercDavePanel extends JPanel {
  public static final int DAVE_NEUTRAL = 0;
  public static final int DAVE_YOU = 1;
  public static final int DAVE_OPP = 2;

  public BelotDebercDavePanel(Table table) {
    m_dave = new BelotDave(table);

    setLayout(null);
    setOpaque(false);
    add(m_dave.getComponent());
  }

  /**
   * Stores the position for this panel's paint and passes value and position on to the cube; the
   * repaint then moves the cube.
   */
  public void moveDave(int pos, int value) {
    m_davePosition = pos;
    
    m_dave.setValue(value);
    m_dave.setPosition(pos);

    revalidate();
    repaint();
  }

  public void paint(Graphics g) {
    int x = 0;
    int y = 0;

    int picHeight = m_dave.getHeight();

    // x stays 0. For a 100-pixel panel and a 40-pixel cube, the neutral position gives y 30, yours
    // gives 60 and the opponent's gives 0.
    switch (m_davePosition) {
      case DAVE_NEUTRAL: y =  (getHeight() - picHeight) / 2; break;
      case DAVE_YOU: y = getHeight() - picHeight; break;
      case DAVE_OPP: y = 0; break;
    }
    
    m_dave.setLocation(x, y);
    paintChildren(g);
  }

  private int m_davePosition = DAVE_NEUTRAL;
  private final BelotDave m_dave;  
}
