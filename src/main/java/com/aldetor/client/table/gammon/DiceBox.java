/*
 * Swing component that draws a dice panel over a fixed background image: the unused dice values in
 * a column, with the pip count underneath. It registers itself as a DiceListener on the TwoDices
 * it is given. Every dice event only schedules a repaint, so paint always reads the current state
 * from that object.
 */
package com.aldetor.client.table.gammon;

import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.server.gammon.DiceListener;
import com.aldetor.server.gammon.TwoDices;
import com.aldetor.server.gammon.TwoDicesDoubling;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JComponent;

public class DiceBox extends JComponent implements DiceListener {
  private static final Image ME;
  /**
   * Sized to the background image as reported when each box is built, then held fixed by the four
   * size setters in the constructor.
   */
  private final Dimension SIZE = new Dimension(
      ME.getWidth(this),
      ME.getHeight(this));

  private final TwoDices m_dices;

  /**
   * Pip count drawn under the dice; it is not derived from m_dices.
   */
  private int m_pips;

  public TwoDices getDices() {
    return m_dices;
  }

  public void setPips(int pPips) {
    m_pips = pPips;
    repaint();
  }

  static {
    ME = PropertyUtils.getImage("sys/Nardi/dicebox.png");
  }

  public DiceBox(TwoDices pDice) {
    m_dices = pDice;
    pDice.addDiceListener(this);
    setSize(SIZE);
    setPreferredSize(SIZE);
    setMaximumSize(SIZE);
    setMinimumSize(SIZE);
  }

  public void paint(Graphics g) {
    g.drawImage(ME, 0, 0, this);
    g.setFont(PropertyUtils.getFontProperty("dice", Font.BOLD));
    for(int i = 0; i < m_dices.getUnusedDices().size(); i++) {
      String dice = m_dices.getUnusedDices().get(i).toString();
      // A value that prints as -1 ends the column, and no later entry is drawn.
      if(dice.equals("-1")) {
        break;
      }
      // Each die row sits 13 px below the previous one, at y 19, 32, 45 and so on. Its text is
      // centred on x 22 over the 12 px box drawn at x 15.
      int y = 19 + (2 + 11) * i;
      g.setColor(PropertyUtils.getColorProperty("dice.bgcolor"));
      g.fillRoundRect(15, y, 12, 12, 2, 2);
      g.setColor(PropertyUtils.getColorProperty("dice.color"));
      g.drawString(dice, (int) (22-g.getFontMetrics().getStringBounds(dice, g).getWidth()/2), y + 10);
    }
    g.setColor(PropertyUtils.getColorProperty("dice.pips.color"));
    String pips = String.valueOf(m_pips);
    g.drawString(pips, (int) (22-g.getFontMetrics().getStringBounds(pips, g).getWidth()/2), 88);
  }

  public void diceRolled(int pFirst, int pSecond) {
    repaint();
  }

  public void diceAdded(int doubledValue) {
    repaint();
  }

  public void diceRolledBack() {
    repaint();
  }

  public void diceUsed(int pValue) {
    repaint();
  }

  public void dicesCleared() {
    repaint();
  }

  public void diceGetted(List pState) {
    repaint();
  }

  /**
   * Stand-alone preview: each click on the frame rolls a doubling dice pair, and the box repaints
   * through its listener.
   */
  public static void main(String[] args) {
    Frame frame = new Frame();
    final TwoDicesDoubling dice = new TwoDicesDoubling();
    frame.add(new DiceBox(dice));
    frame.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        dice.roll();
      }
    });
    frame.pack();
    frame.setVisible(true);
  }
}
