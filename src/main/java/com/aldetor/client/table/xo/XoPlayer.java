/*
 * Represents the local xo player. It gives the table an XoButtonPanel and stacks a saved panel,
 * the inherited head and a 5 px strut in a vertical panel for the table to show. setTable must run
 * before addPanel, because headAndScorePanel is only created there and is null until then.
 */
package com.aldetor.client.table.xo;

import com.aldetor.client.convention.Convention;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.Player;
import com.aldetor.client.table.Table;
import com.aldetor.client.table.yahtzee.YahtzeeSavedZaarPanel;
import com.aldetor.server.CompleteClientGameUser;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class XoPlayer extends Player {
  protected XoButtonPanel buttonPanel;
  protected XoTable table;
  protected JPanel headAndScorePanel;
  protected YahtzeeSavedZaarPanel savedPanel;

  public XoPlayer(final CompleteClientGameUser pClientGameUser,
                      final int total, 
                      final RemoteUser remoteUser) {
    super(pClientGameUser, total, remoteUser);
  }

  public JPanel getPlayerButtonPanel(final Table table) {
    // The panel is built as master when the local user's id equals the table creator's id.
    buttonPanel = new XoButtonPanel(table.getGameId(), table.remoteUser,
        table.takeTimerTask, table.supervisors, table.convention,
        table.remoteUser.getId() == table.creator, table.glass, table);
    return buttonPanel;
  }
  /**
   * Left empty, so these base-class hooks do nothing for this player.
   */
  public void updateButtonConvention(final Convention conv) {
  }
  public void removeChangeConventionButton() {
  }
  public void removeReadyButton() {
  }

  /**
   * Stores the table and then builds the head panel that addPanel hands over.
   */
  public void setTable(final XoTable table) {
    this.table = table;
    createAllPanel();
  }

  public void addPanel(final XoTable table) {
    table.addPlayerHead(headAndScorePanel);
  }

  public void setClocks(final int time) {
    // The head is switched to clock mode before a running time or a paused remainder is set.
    head.setClock();
    head.setClockTime(time);
  }

  public void setSuspendClocks(final int timeLeft) {
    head.setClock();
    head.setClockPause(timeLeft);
  }

  protected void createAllPanel() {
    headAndScorePanel = new JPanel();
    headAndScorePanel.setOpaque(false);
    // Stacked top to bottom: saved panel, head, then a 5 px gap.
    headAndScorePanel.setLayout(new BoxLayout(headAndScorePanel, BoxLayout.Y_AXIS));
    savedPanel = new YahtzeeSavedZaarPanel(false);

    headAndScorePanel.add(savedPanel);

    headAndScorePanel.add(head);
    headAndScorePanel.add(Box.createVerticalStrut(5));
  }

  public YahtzeeSavedZaarPanel getSavedZaarPanel() {
    return savedPanel;
  }

}
