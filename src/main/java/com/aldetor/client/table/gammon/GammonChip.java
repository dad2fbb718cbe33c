/*
 * Swing sprite for one game chip, a 26 px square that stays white or black for its lifetime. It
 * picks one of ten preloaded images from its state. A left or right special-home image wins over
 * everything, then a stacked image, then a plain one; selection only changes the latter two. Mouse
 * moves and clicks on the chip are passed to the parent's listeners in parent coordinates, so the
 * board handles them as if the chip were not there.
 */
package com.aldetor.client.table.gammon;

import com.aldetor.client.resource.PropertyUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;

public class GammonChip extends JComponent {
  private static final Image Selected = PropertyUtils.getImage("sys/Nardi/fishki/fish_sel.png");
  private static final Image SelectedStack = PropertyUtils.getImage("sys/Nardi/fishki/fish_sel_cl.png");
  private static final Image Black = PropertyUtils.getImage("sys/Nardi/fishki/fish_bl.png");
  private static final Image White = PropertyUtils.getImage("sys/Nardi/fishki/fish_wh.png");
  private static final Image BlackStack = PropertyUtils.getImage("sys/Nardi/fishki/fish_bl_clr.png");
  private static final Image WhiteStack = PropertyUtils.getImage("sys/Nardi/fishki/fish_wh_clr.png");
  private static final Image BlackHomeRt = PropertyUtils.getImage("sys/Nardi/fishki/fish_bl_ed_lt.png");
  private static final Image WhiteHomeRt = PropertyUtils.getImage("sys/Nardi/fishki/fish_wh_ed_rt.png");
  private static final Image BlackHomeLt = PropertyUtils.getImage("sys/Nardi/fishki/fish_bl_ed_rt.png");
  private static final Image WhiteHomeLt = PropertyUtils.getImage("sys/Nardi/fishki/fish_wh_ed_lt.png");

  /**
   * RADIUS 13 gives a 26 x 26 component.
   */
  public static final int RADIUS = 13;
  private static final int DIAMETER = 2 * RADIUS;
  private static final Dimension size = new Dimension(DIAMETER, DIAMETER);
  public static final int HOME_NONE = 0;
  public static final int HOME_RIGHT = 1;
  public static final int HOME_LEFT = 2;

  private boolean selected = false;
  /**
   * One of HOME_NONE, HOME_RIGHT or HOME_LEFT; any other value paints like HOME_NONE.
   */
  private int specialHome = HOME_NONE;
  private final boolean m_isWhite;
  /**
   * Zero means no number is drawn. Any other value selects the stack image and is printed on the
   * chip.
   */
  private int stackNumber = 0;

  public void setSpecialHome(int pSpecialHome) {
    specialHome = pSpecialHome;
    // Each setter asks for a repaint within 300 ms.
    repaint(300);
  }

  public boolean isStackNumbered() {
    return stackNumber != 0;
  }

  public void setStackNumber(int pStackNumber) {
    stackNumber = pStackNumber;
    repaint(300);
  }

  public GammonChip(boolean isWhitePlayer) {
    m_isWhite = isWhitePlayer;
    setSize(size);
    addMouseMotionListener(new MouseMotionAdapter() {
      public void mouseMoved(MouseEvent e) {
        JComponent parent = (JComponent) GammonChip.this.getParent();
        MouseMotionListener[] mouseMotionListeners = parent.getMouseMotionListeners();
        // Shifting the event by the chip's offset turns chip coordinates into parent coordinates
        // before the parent's listeners see it. Only moves and clicks are forwarded, not drags or
        // presses.
        e.translatePoint(GammonChip.this.getX(), GammonChip.this.getY());
        for(int i = 0; i < mouseMotionListeners.length; i++) {
          mouseMotionListeners[i].mouseMoved(e);
        }
      }
    });
    addMouseListener(new MouseAdapter(){
      public void mouseClicked(MouseEvent e) {
        JComponent parent = (JComponent) GammonChip.this.getParent();
        MouseListener[] mouseListeners = parent.getMouseListeners();
        e.translatePoint(GammonChip.this.getX(), GammonChip.this.getY());
        for(int i = 0; i < mouseListeners.length; i++) {
          mouseListeners[i].mouseClicked(e);
        }
      }
    });
  }

  public boolean isSelected() {
    return selected;
  }

  public boolean isWhite() {
    return m_isWhite;
  }

  public void paint(Graphics g) {
    Image image;
    if(specialHome == HOME_LEFT) {
      image = m_isWhite ? WhiteHomeLt : BlackHomeLt;
    } else if(specialHome == HOME_RIGHT) {
      image = m_isWhite ? WhiteHomeRt : BlackHomeRt;
    } else if(isStackNumbered()) {
      image = selected ? SelectedStack : m_isWhite ? WhiteStack : BlackStack;
    } else {
      image = selected ? Selected : m_isWhite ? White : Black;
    }
    g.drawImage(image, 0, 0, this);
    if(!isStackNumbered()) {
      return;
    }
    g.setColor(m_isWhite ? Color.BLACK : Color.WHITE);
    g.setFont(g.getFont().deriveFont(Font.BOLD, 11f));
    String s = String.valueOf(stackNumber);
    // For a one-digit number on the 26 px chip, x is (26 - text width) / 2 + 1. Two-digit numbers
    // are centred within a width 3 px smaller, which moves them about 1.5 px left.
    if(stackNumber < 10) {
      g.drawString(s, (int) (getWidth() - g.getFontMetrics().getStringBounds(s, g).getWidth())/2 + 1,
          15);
    }else {
      g.drawString(s, (int) ((getWidth() - 3) - g.getFontMetrics().getStringBounds(s, g).getWidth())/2 + 1,
          15);
    }
  }

  public void setSelected(boolean pSelected) {
    selected = pSelected;
    repaint(300);
  }
}
