/*
 * Shows a two-player score table above a log panel, on a paper background. updateScore copies each
 * player's login, deal score, total and proschet from a snapshot into the head rows by player
 * index. addLog and the clear methods drive the log underneath.
 */
package com.aldetor.client.table.bura;

import com.aldetor.client.convention.BuraConvention;
import com.aldetor.client.other.ScoreMoneyTransferRecordPanel;
import com.aldetor.gui.common.PaperBgPanel;
import com.aldetor.server.bura.BuraLogElement;
import com.aldetor.server.bura.BuraScoreSnapshot;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class BuraScorePanel extends PaperBgPanel {
	private final ScoreMoneyTransferRecordPanel head;
	private final BuraLogPanel logPanel;

	public BuraScorePanel(BuraConvention convention) {
		super(true);
		setLayout(new BorderLayout());
		JPanel inner = new JPanel(new BorderLayout());
		inner.setOpaque(false);
		inner.setBorder(new EmptyBorder(12, 12, 12, 12));

		// Two rows, one per player. Whether the money columns are used depends on whether the
		// convention is a money game.
		head = new ScoreMoneyTransferRecordPanel(2, convention.isMoneyGame(), true, true, false, false, true);
		inner.add(head, BorderLayout.NORTH);

		logPanel = new BuraLogPanel();
		inner.add(logPanel, BorderLayout.CENTER);
		logPanel.generateHeader("", ""); //$NON-NLS-1$
		add(inner);
	}

	public void updateScore(BuraScoreSnapshot score) {
		// Row i takes the i-th id in the snapshot, so the order of getPlayerIds decides which row
		// each player fills.
		for (int i = 0; i < score.getPlayerIds().size(); i++) {
			Long userId = (Long) score.getPlayerIds().get(i);
			String login = score.getLogin(userId);
			int thisParty = score.getPartyScore(userId);
			int totalScore = score.getTotalScore(userId);

			head.setNewLogin(i, login);

			head.setNewScore(i, thisParty);
			head.setNewTotalScore(i, totalScore);
			head.setNewProschet(i, score.getProschet(userId));
		}

		head.setNewPlayedStatus(score.getPlayedCount());
	}

	public void setLogNames(String first, String second) {
		logPanel.updateNames(first, second);
	}

	/**
	 * Sets both rows' deal and total scores to zero and empties the log. Logins and proschet
	 * values are left as they are.
	 */
	public void clearScores() {
		if (logPanel != null) {
			logPanel.clearLog();
		}
		if (head != null) {
			head.setNewScore(0, 0);
			head.setNewScore(1, 0);
			head.setNewTotalScore(0, 0);
			head.setNewTotalScore(1, 0);
			head.setNewTotalStatus(0);
		}
		repaint();
	}

	public void addLog(BuraLogElement logElement) {
		logPanel.addRow(logElement);
		repaint();
	}

	public void clearLog() {
		if (logPanel != null) {
			logPanel.clearLog();
		}
		repaint();
	}
}
