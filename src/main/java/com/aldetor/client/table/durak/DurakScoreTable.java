/*
 * Shows a running Durak score table on a paper background: the constructor builds an empty record
 * panel shaped by the convention, and updateScore fills it from a score snapshot.
 */
package com.aldetor.client.table.durak;

import com.aldetor.client.convention.DurakConvention;
import com.aldetor.client.other.ScoreMoneyTransferRecordPanel;
import com.aldetor.gui.common.PaperBgPanel;
import com.aldetor.server.durak.DurakScoreSnapshot;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class DurakScoreTable extends PaperBgPanel {
	
	private final ScoreMoneyTransferRecordPanel head;
		
	public DurakScoreTable(DurakConvention convention) {
		super(true);
		
		setLayout(new BorderLayout());
			
		JPanel inner = new JPanel(new BorderLayout());
		inner.setOpaque(false);
		inner.setBorder(new EmptyBorder(12, 12, 12, 12));		
			
		head = new ScoreMoneyTransferRecordPanel(convention.playersNumber, convention.isMoneyGame(), true, true, convention.getMatchType() == 1, false, true);

		inner.add(head, BorderLayout.NORTH);
				
		add(inner);
	}
	
	public void updateScore(DurakScoreSnapshot score) {
		// Fills row i for the i-th player id, in snapshot order, with login, party score, total
		// score and proschet; unlike the finish report it sets no money win. Played and total
		// counts are updated after the loop.
		for (int i = 0; i < score.getPlayerIds().size(); i++) {
			Long userId = (Long)score.getPlayerIds().get(i);
			
			int thisParty = score.getPartyScore(userId); 
			int totalScore = score.getTotalScore(userId); 
			
			head.setNewLogin(i, score.getLogin(userId));
			head.setNewScore(i, thisParty);
			head.setNewTotalScore(i, totalScore);			
			head.setNewProschet(i, score.getProschet(userId.longValue()));
		}	
		
		head.setNewPlayedStatus(score.getPlayedCount());
		head.setNewTotalStatus(score.getTotalCount());
	}

}
