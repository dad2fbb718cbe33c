/*
 * Builds an xo opponent's view on BoardOpponent with an inner panel that uses no layout manager.
 * That panel holds the saved panel, a button panel and the inherited head at fixed coordinates.
 * Its size is computed from head's size plus the saved panel's height. createAllPanels starts with
 * removeAll, so calling it again rebuilds the view from scratch.
 */
package com.aldetor.client.table.xo;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.OpponentStrategy;
import com.aldetor.client.table.gammon.BoardOpponent;
import com.aldetor.client.table.yahtzee.YahtzeeSavedZaarPanel;
import com.aldetor.client.table.yahtzee.YahtzeeScorePanel;
import com.aldetor.client.table.yahtzee.YahtzeeTable;
import com.aldetor.server.CompleteClientGameUser;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class XoOpponent extends BoardOpponent {

  protected JPanel panel;
  protected YahtzeeScorePanel scorePanel;
  protected YahtzeeSavedZaarPanel savedPanel;
  protected YahtzeeTable table;

  public XoOpponent(final RemoteUser remoteUser,
                        final long gameId,
                        final CompleteClientGameUser clientGameUser,
                        final OpponentStrategy strategy,
                        final boolean isMaster,
                        final boolean isViewer,
                        final XoTable table) throws Exception {
    super(remoteUser, gameId, clientGameUser, false, strategy, isViewer);
    createAllPanels();
  }

  /**
   * With a null layout, each child sets its own location. The inner panel needs an explicit size
   * and preferred size, or the outer FlowLayout would give it no room.
   */
  protected void createAllPanels() {
    setBorder(new EmptyBorder(0, 0, 0, 0));
    int dx = 0;
    int dy = 0;
    int dw = 0;
    int dh = 0;

    removeAll();
    panel = new JPanel(null);
    panel.setOpaque(false);

    add(panel, BorderLayout.CENTER);
    // The layout is replaced after the add; FlowLayout then centres the inner panel at the
    // preferred size set below, with no gaps.
    setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));

    savedPanel = new YahtzeeSavedZaarPanel(false);
    // dy ends up as the saved panel's preferred height; dh is reset to 0, and dx and dw stay 0.
    dh = (int) savedPanel.getPreferredSize().getHeight();
    dy = dh;
    dh = 0;
    savedPanel.setLocation(10, 70);
    panel.add(savedPanel);

    JPanel buttons = getButtonPanel(2);
    buttons.setLocation(0, 50);
    panel.add(buttons);

    head.setLocation(0, 0);
    panel.add(head);

double w, h;
// Example: head 200×40 and saved panel height 60 give w = 0+0+200+10 = 210 and h = 0+60+40+20 =
// 120, then 150 after the extra 30.
w = dw + dx + head.getWidth() + 10;
h = dh + dy + head.getHeight() + 20;

h = h + 30;
Dimension dims = new Dimension((int) w, (int) h);
    panel.setSize(dims);
    panel.setPreferredSize(dims);

  }

  public YahtzeeSavedZaarPanel getSavedZaarPanel() {
    return savedPanel;
  }
}
