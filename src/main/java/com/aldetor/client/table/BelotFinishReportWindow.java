/*
 * Builds the end-of-game report for a two-player Belot pulja. The constructor fills a
 * ScoreMoneyTransferRecordPanel from the pulja's two logins, their party numbers and the played
 * and total status, then lets the base window lay itself out. setupScorePanel places that same
 * panel inside two centered panels, and updateMoneyTransfers later pushes transfer records into
 * it.
 */
package com.aldetor.client.table;

import com.aldetor.client.convention.BelotConvention;
import com.aldetor.client.other.GameFinishReportWindow;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.other.ScoreMoneyTransferRecordPanel;
import com.aldetor.gui.common.ModalWindowHolder;
import com.aldetor.gui.common.PaperBgPanel;
import com.aldetor.server.ClientGameUser;
import com.aldetor.server.belot.BelotPulja;
import com.aldetor.server.pref.PasOrder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

public class BelotFinishReportWindow extends GameFinishReportWindow
{
	RemoteUser remoteUser = null;
	long gameId = -1;
	
	private boolean m_withMoney;
	
	private ScoreMoneyTransferRecordPanel head;

	public BelotFinishReportWindow(JDialog window, RemoteUser rU, long gId, BelotPulja pulja, int tourId, 
			ModalWindowHolder h, Component glass, boolean withMoney, BelotConvention convention)
	{
		super(gId, rU, false, tourId, h);
		remoteUser = rU;
		gameId = gId;
		// Set before getScorePanel, which reads it when building the panel.
		m_withMoney = withMoney;
		
		// head must exist before setupScorePanel runs, because getPuljaPanel returns it; it is
		// assigned here ahead of doConstruct.
		head = getScorePanel(pulja, convention);

		doConstruct();
		// The width comes from the laid-out window: a window preferring 400 pixels gives head 360,
		// while head keeps its own preferred height.
		head.setPreferredSize(new Dimension(getPreferredSize().width-40, head.getPreferredSize().height));
	}
	public Box setupScorePanel()
	{
		Box box = new Box(BoxLayout.PAGE_AXIS);
		box.add(getTorgPanel());
		return box;
	}

	
	private ScoreMoneyTransferRecordPanel getScorePanel(BelotPulja belotPulja, BelotConvention convention)
	{
		// Also assigns the field, so the constructor's assignment stores the same object. Slot 0
		// gets the first player, slot 1 the second; the fifth flag is true for any nonzero
		// game_type.
		head = new ScoreMoneyTransferRecordPanel
				(
						2, 
						m_withMoney, 
						false, 
						true,
						convention.game_type != 0,
						false,
						false
				);

			head.setNewLogin(0, belotPulja.get1st());
			head.setNewLogin(1, belotPulja.get2nd());

			// Each score is looked up by the login it belongs to, and only its party number is
			// shown.
			BelotRemoteScore score1 = ((belotPulja).getResults(belotPulja.get1st()));
			BelotRemoteScore score2 = ((belotPulja).getResults(belotPulja.get2nd()));
			
			head.setNewScore(0, score1.getPartyNumber());
			head.setNewScore(1, score2.getPartyNumber());
			
			head.setNewPlayedStatus(belotPulja.getSigranno());
			head.setNewTotalStatus(belotPulja.getTotal());

		return head;
	}

	public void updateMoneyTransfers(Vector records)
	{
		// Hands the records to the score panel; main's sample uses Object arrays holding a login
		// and an Integer.
		head.updateAllRecords(records);
	}
	
	
	private Component getTorgPanel()
	{
		// panel for 2 players, which played
		JPanel tp = new PaperBgPanel(true);
		tp.setOpaque(false);
		tp.setLayout(new FlowLayout(FlowLayout.CENTER));

		JPanel pan = new JPanel();
		pan.setOpaque(false);
		pan.setLayout(new FlowLayout(FlowLayout.CENTER));
		// 12 pixels of space above and below the score panel, 5 at each side.
		pan.setBorder(new EmptyBorder(12, 5, 12, 5));

		pan.add(getPuljaPanel());
		tp.add(pan);
		
		return tp;
	}

	private Component getPuljaPanel()
	{
		// Returns the shared head panel, so later updateMoneyTransfers calls change what this
		// layout shows.
		return head;
	}

	public static void main(String[] args)
	{
		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		Container tableLevel = frame.getContentPane();
		tableLevel.setLayout(new BorderLayout());
		tableLevel.setBackground(Color.CYAN);
		JDialog dialog = new JDialog();
		dialog.setLocation(300, 300);
		
		Vector vec = new Vector();
		vec.add(new ClientGameUser(1L, "User 1", 0, false, true));
		vec.add(new ClientGameUser(2L, "User 2", 1, false, true));
		vec.add(new ClientGameUser(3L, "User 3", 2, false, true));
		Vector transfers = new Vector();
		transfers.add(new Object[] {"User 1", new Integer(123)});
		transfers.add(new Object[] {"User 2", new Integer(3)});
		transfers.add(new Object[] {"User 3", new Integer(12)});
		// Sample scores and a pulja with no remote user, game id -1, ModalWindowHolder.EMPTY and
		// no money, to show the window on its own.
		BelotRemoteScore score1 = new BelotRemoteScore("test1\nasdfsdf", new long[0], new Vector(), 1, 2, 3, 4, 5);
		BelotRemoteScore score2 = new BelotRemoteScore("test2\nasfdasdf", new long[0], new Vector(), 11, 12, 13, 14, 15);
		BelotPulja pulja = new BelotPulja(score1, score2, new PasOrder(), 21, 1L, "", 22, 23, 24);
		BelotFinishReportWindow torg = new BelotFinishReportWindow(dialog, null, -1, pulja, 0, ModalWindowHolder.EMPTY, null, false, new BelotConvention());
		torg.setVisible(true);
		frame.setSize(200, 200);
	}
}
