package com.aldetor.client.table;

import java.awt.Dimension;
import java.util.Vector;

/**
 * A row of the belot score table that can add itself to the table.
 */
public interface ScoreRow 
{
  public int getComponentCount();
  public Vector getComponents();
  public Dimension getPreferredSize();   
  public void add(BelotScoreMainTable table);
  public boolean isVisible();
}
