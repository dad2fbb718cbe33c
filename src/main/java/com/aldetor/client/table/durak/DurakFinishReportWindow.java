/*
 * Builds the end-of-game report for Durak: a score table that lists login, party score, total
 * score, proschet and money won for each player in the snapshot's order, plus the played and total
 * counts. The constructor stores the snapshot and convention, builds the table, runs the
 * superclass's doConstruct, and then stretches the table to the window's preferred width less 40
 * px. setupScorePanel wraps a newly built table in a centred paper-background panel inside a
 * vertical Box.
 */
package com.aldetor.client.table.durak;

import com.aldetor.client.convention.Convention;
import com.aldetor.client.convention.DurakConvention;
import com.aldetor.client.other.GameFinishReportWindow;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.other.ScoreMoneyTransferRecordPanel;
import com.aldetor.gui.common.ModalWindowHolder;
import com.aldetor.gui.common.PaperBgPanel;
import com.aldetor.server.durak.DurakScoreSnapshot;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class DurakFinishReportWindow extends GameFinishReportWindow {

	private final DurakScoreSnapshot score;
	private final Convention convention;
	private ScoreMoneyTransferRecordPanel head;
		
	public DurakFinishReportWindow(long gameId, RemoteUser pRemoteUser, boolean isSupervisor, int tourId, DurakScoreSnapshot scoreSnapshot, Convention convention, ModalWindowHolder holder) {
		super(gameId, pRemoteUser, isSupervisor, tourId, holder);
		
		this.convention = convention;
		this.score = scoreSnapshot;
		
		head = getScorePanel();
		
		doConstruct();
		
		// getScorePanel replaces head on every call, so this widens whichever table was built
		// last.
		head.setPreferredSize(new Dimension(getPreferredSize().width - 40, head.getPreferredSize().height));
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
		pan.setBorder(new EmptyBorder(12, 5, 12, 5));
				
				
		pan.add(getScorePanel());	
		
		tp.add(pan);
		
		return tp;
	}
	
	private ScoreMoneyTransferRecordPanel getScorePanel() {
		// The convention must be a DurakConvention, or this cast throws ClassCastException.
		head = new ScoreMoneyTransferRecordPanel(convention.playersNumber, convention.isMoneyGame(), false, true, ((DurakConvention)convention).getMatchType() == 1, false, true);
		
		// Row i shows the i-th player id from the snapshot, so rows follow the snapshot's player
		// order.
		for (int i = 0; i < score.getPlayerIds().size(); i++) {
			Long userId = (Long)score.getPlayerIds().get(i);
			
			int thisParty = score.getPartyScore(userId); 
			int totalScore = score.getTotalScore(userId); 
			
			head.setNewLogin(i, score.getLogin(userId));
			head.setNewScore(i, thisParty);
			head.setNewTotalScore(i, totalScore);
			
			head.setNewProschet(i, score.getProschet(userId.longValue()));						
			head.setNewMoneyWin(i, score.getPureMoneyWin(userId.longValue()));									
		}	
		
		head.setNewPlayedStatus(score.getPlayedCount());
		head.setNewTotalStatus(score.getTotalCount());
		
		return head;
	}
	
}
