/*
 * Holds the doubling cube and moves it vertically: paint places the cube at the middle, bottom or
 * top of the panel by its position before drawing it.
 */
package com.aldetor.client.table.bura;

import com.aldetor.client.table.Table;

import java.awt.Graphics;

import javax.swing.JPanel;

public class BuraDavePanel extends JPanel
{
  public static final int DAVE_NEUTRAL = 0;
  public static final int DAVE_YOU = 1;
  public static final int DAVE_OPP = 2;
  
  private int m_davePosition = DAVE_NEUTRAL;
  private final BuraDave m_dave;
  
  public BuraDavePanel(Table table)
  {
    m_dave = new BuraDave(table);
    setLayout(null);
    setOpaque(false);
    add(m_dave.getComponent());
  }
  
  public void moveDave(int pos, int value)
  {
    m_davePosition = pos;
    m_dave.setValue(value);
    m_dave.setPosition(pos);
    revalidate();
    repaint();
  }
  
  public void paint(Graphics g)
  {
    int x = 0;
    int y = 0;
    int picHeight = m_dave.getHeight();
    // With panel height 100 and cube height 40, neutral gives y 30, you gives y 60 and opponent
    // gives y 0; an unknown position leaves y at 0.
    switch (m_davePosition)
    {
      case DAVE_NEUTRAL:
        y = (getHeight() - picHeight) / 2;
        break;
      case DAVE_YOU:
        y = getHeight() - picHeight;
        break;
      case DAVE_OPP:
        y = 0;
        break;
    }
    m_dave.setLocation(x, y);
    paintChildren(g);
  }
}
