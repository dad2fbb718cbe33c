/*
 * Builds the end-of-game report for Bura: a score table with one row per player, filled from a
 * BuraScoreSnapshot and shown on a paper-backed panel. The constructor builds head before
 * doConstruct and sizes it only afterwards, to the window's preferred width minus 40, a width that
 * is known once the window is built.
 */
package com.aldetor.client.table.bura;

import com.aldetor.client.convention.Convention;
import com.aldetor.client.other.GameFinishReportWindow;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.other.ScoreMoneyTransferRecordPanel;
import com.aldetor.gui.common.ModalWindowHolder;
import com.aldetor.gui.common.PaperBgPanel;
import com.aldetor.server.bura.BuraScoreSnapshot;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class BuraFinishReportWindow extends GameFinishReportWindow
{
  private final Convention convention;
  private final BuraScoreSnapshot score;
  
  public BuraFinishReportWindow(
          long gameId, RemoteUser remoteUser, boolean isSupervisor, int tourId,
          BuraScoreSnapshot score, Convention convention, ModalWindowHolder parent) {
    super(gameId, remoteUser, isSupervisor, tourId, parent); 
    this.convention = convention;
    this.score = score;
    head = getScorePanel();
    doConstruct();
    head.setPreferredSize(new Dimension(getPreferredSize().width-40, head.getPreferredSize().height));
  }
  
  public Box setupScorePanel()
  {
    Box box = new Box(BoxLayout.PAGE_AXIS);
    box.add(getTorgPanel());
    return box;
  }
  
  private ScoreMoneyTransferRecordPanel head;
  
  private Component getTorgPanel()
  {
    JPanel tp = new PaperBgPanel(true);
    tp.setOpaque(false);
    tp.setLayout(new FlowLayout(FlowLayout.CENTER));
    JPanel pan = new JPanel();
    pan.setOpaque(false);
    pan.setLayout(new FlowLayout(FlowLayout.CENTER));
    pan.setBorder(new EmptyBorder(12,5,12,5));
    pan.add(head);
    tp.add(pan);
    return tp;
  }

  private ScoreMoneyTransferRecordPanel getScorePanel()
  {
    // getScorePanel both assigns head and returns it, so the constructor's assignment stores the
    // same object.
    head = new ScoreMoneyTransferRecordPanel(convention.playersNumber, convention.isMoneyGame(),
                                             false, true,
                                             false, false, true);
    
    // Row i follows the order of getPlayerIds, and each row gets the login, this party's score,
    // running total, proschet and money win for that id.
    for (int i = 0; i < score.getPlayerIds().size(); i++)
    {
      Long userId = (Long) score.getPlayerIds().get(i);
      int thisParty = score.getPartyScore(userId);
      int totalScore = score.getTotalScore(userId);
      head.setNewLogin(i, score.getLogin(userId));
      head.setNewScore(i,thisParty );
      head.setNewTotalScore(i, totalScore);
      head.setNewProschet(i, score.getProschet(userId.longValue()));
      head.setNewMoneyWin(i, score.getPureMoneyWin(userId.longValue()));
    }
    // Played status is set once for the whole table, after all the rows.
    head.setNewPlayedStatus(score.getPlayedCount());
    return head;
  }
}
