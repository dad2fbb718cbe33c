/*
 * Shows the end-of-game report for an xo table, filled from an XoScoreSnapshot, and resets the
 * board when a new game is started. The holder must be the XoTable, and the convention is read
 * from the remote user's table for gameId; getScorePanel needs both. Each call to getScorePanel
 * builds a fresh ScoreMoneyTransferRecordPanel and stores it in head, so head always refers to the
 * most recently built one.
 */
package com.aldetor.client.table.xo;

import com.aldetor.client.convention.XoConvention;
import com.aldetor.client.other.GameFinishReportWindow;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.other.ScoreMoneyTransferRecordPanel;
import com.aldetor.gui.common.ModalWindowHolder;
import com.aldetor.gui.common.PaperBgPanel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class XoFinishReportWindow extends GameFinishReportWindow {

  private final XoConvention convention;
  private final XoScoreSnapshot score;
  private final boolean isMatch;
  private ScoreMoneyTransferRecordPanel head;
  private final XoTable table;

  public XoFinishReportWindow(final long gameId,
                              final RemoteUser remoteUser,
                              final boolean isSupervisor,
                              final int tourId,
                              final XoScoreSnapshot score,
                              final boolean isMatch,
                              final ModalWindowHolder holder) {
    super(gameId, remoteUser, isSupervisor, tourId, holder);
    // The holder is cast to XoTable; any other ModalWindowHolder throws ClassCastException here.
    this.table = (XoTable) holder;
    this.convention = (XoConvention) remoteUser.getTable(gameId).convention;
    this.score = score;
    this.isMatch = isMatch;

    head = getScorePanel();

    doConstruct();
    // Runs after doConstruct so the window's preferred width is known; the score panel is made 40
    // px narrower and keeps its own preferred height.
    head.setPreferredSize(new Dimension(getPreferredSize().width - 40,
        head.getPreferredSize().height));
  }

  public Box setupScorePanel() {
    Box box = new Box(BoxLayout.PAGE_AXIS);
    box.add(getTorgPanel());
    return box;
  }

  private Component getTorgPanel() {
    JPanel tp = new PaperBgPanel(true);
    tp.setOpaque(false);
    tp.setLayout(new FlowLayout(FlowLayout.CENTER));
    JPanel pan = new JPanel();
    pan.setOpaque(false);
    pan.setLayout(new FlowLayout(FlowLayout.CENTER));
    // 12 px padding above and below, 5 px at the sides.
    pan.setBorder(new EmptyBorder(12, 5, 12, 5));
    pan.add(getScorePanel());
    tp.add(pan);
    return tp;
  }

  public void actionForNewGame() {
    super.actionForNewGame();
    // Order matters: the field is cleared, then synchronized with the board, then its visual part
    // is removed.
    table.clearGameField();
    table.synchronizeBoard();
    table.removeGameFieldVisual();
  }

  private ScoreMoneyTransferRecordPanel getScorePanel() {
    // The fourth flag is !isMatch, matching the total-score column, which is filled only outside
    // matches.
    head = new ScoreMoneyTransferRecordPanel(convention.playersNumber, convention.isMoneyGame(),
        false, !isMatch, false, false, true);
    // i is the row index, following the snapshot's player order.
    int i = 0;
    for (Iterator it = score.getPlayerIdIterator(); it.hasNext(); i++) {
      Long userId = (Long) it.next();
      int thisParty = score.getCurrent(userId.longValue());
      head.setNewLogin(i, score.getLogin(userId.longValue()));
      head.setNewScore(i, thisParty);
      if (!isMatch) {
        head.setNewTotalScore(i, score.getTotal(userId.longValue()));
      }
      // The played count is the same for every row and is simply set again on each pass.
      head.setNewPlayedStatus(score.getPlayedCount());
      head.setNewProschet(i, score.getProschet(userId.longValue()));
      head.setNewMoneyWin(i, score.getPureMoneyWin(userId.longValue()));
    }
    return head;
  }

}
