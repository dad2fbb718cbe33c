/*
 * Builds the end-of-game report for a dice game, with one score row per player read from a score
 * snapshot and placed on a paper background panel. Whether the game is a match decides which
 * number fills each row's score column and whether a separate total column is filled. The window's
 * preferred width then sets the width of the score panel.
 */
package com.aldetor.client.table.yahtzee;

import com.aldetor.client.convention.YahtzeeConvention;
import com.aldetor.client.other.GameFinishReportWindow;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.other.ScoreMoneyTransferRecordPanel;
import com.aldetor.gui.common.ModalWindowHolder;
import com.aldetor.gui.common.PaperBgPanel;
import com.aldetor.server.yahtzee.YahtzeeScoreSnapshot;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class YahtzeeFinishReportWindow extends GameFinishReportWindow {
	
	private final YahtzeeConvention convention;
	private final YahtzeeScoreSnapshot score;
	private final boolean isMatch;
	private ScoreMoneyTransferRecordPanel head;

	public YahtzeeFinishReportWindow(long gameId, RemoteUser remoteUser,
			boolean isSupervisor, int tourId, YahtzeeScoreSnapshot score, boolean isMatch,
			ModalWindowHolder holder) {
		super(gameId, remoteUser, isSupervisor, tourId, holder);
		convention = (YahtzeeConvention)remoteUser.getTable(gameId).convention;
		this.score = score;
		this.isMatch = isMatch;
		// Each getScorePanel call reassigns head, so the resize below applies to whichever panel
		// head refers to after doConstruct.
		head = getScorePanel();
		doConstruct();
		// The score panel is kept 40 pixels narrower than the window's preferred width, and its
		// height is left as it is.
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
		pan.setBorder(new EmptyBorder(12, 5, 12, 5));
		pan.add(getScorePanel());
		tp.add(pan);
		return tp;
	}

	private ScoreMoneyTransferRecordPanel getScorePanel() {
		// !isMatch is passed to the panel, the same flag that decides below whether the total
		// column is filled.
		head = new ScoreMoneyTransferRecordPanel(convention.playersNumber,
				convention.isMoneyGame(), false, !isMatch, false, false, true);
		int i = 0;
		// Rows are numbered from 0 in the snapshot's player iteration order.
		for (Iterator it = score.getPlayerIdIterator(); it.hasNext();) {
			Long userId = (Long) it.next();
			// In a match the row shows the total. Otherwise it shows the getVists count, and the
			// total goes in its own column.
			int thisParty = isMatch?score.getTotal(userId.longValue()):score.getVists(userId.longValue());
			head.setNewLogin(i, score.getLogin(userId));
			head.setNewScore(i, thisParty);
			if (!isMatch)
				head.setNewTotalScore(i, score.getTotal(userId.longValue()));
			// Every row gets the same played count, set again on each pass.
			head.setNewPlayedStatus(score.getPlayedCount());
			head.setNewProschet(i, score.getProschet(userId.longValue()));
			head.setNewMoneyWin(i, score.getPureMoneyWin(userId.longValue()));
			i++;
		}
		return head;
	}
}
