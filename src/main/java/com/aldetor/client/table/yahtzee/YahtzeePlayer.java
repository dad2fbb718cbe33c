/*
 * Builds one Yahtzee player's seat on the client: a vertical column holding the panel of put-aside
 * dice, the inherited head component and a writable score sheet, and passes score, clock and
 * button updates on to those parts. setTable must run before addPanel, recreate or saveScore,
 * since it creates the column and the score sheet those methods use. getPlayerButtonPanel must run
 * before the convention and ready-button methods, which all go through the button panel it stores.
 */
package com.aldetor.client.table.yahtzee;

import com.aldetor.client.SoundPlayer;
import com.aldetor.client.convention.Convention;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.ButtonPanel;
import com.aldetor.client.table.Player;
import com.aldetor.client.table.Table;
import com.aldetor.server.CompleteClientGameUser;
import com.aldetor.server.yahtzee.YahtzeeCombination;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class YahtzeePlayer extends Player
{
	protected ButtonPanel buttonPanel;
	protected YahtzeeScorePanel scorePanel;
	protected YahtzeeTable table;

	protected JPanel headAndScorePanel;
	protected YahtzeeSavedZaarPanel savedPanel;

	public YahtzeePlayer(CompleteClientGameUser pClientGameUser, int total, RemoteUser remoteUser)
	{
		super(pClientGameUser, total,  remoteUser);
	}

	@Override
	public JPanel getPlayerButtonPanel(Table table)
	{
		// The creator flag passed here is true only when the local remote user's id equals the
		// table's creator.
		buttonPanel = new ButtonPanel(table.getGameId(), table.remoteUser, table.takeTimerTask, table.supervisors, table.convention, (table.remoteUser.getId() == table.creator), table.glass, table);
		return buttonPanel;
	}

	public void addPanel(YahtzeeTable table)
	{
		table.addPlayerHead(headAndScorePanel);
	}

	/**
	 * Stacks the saved-dice row on top, then the head, a 5-pixel gap and the score sheet;
	 * addScorePanel reads the table field, so setTable assigns it before calling this.
	 */
	protected void createAllPanel()
	{
		this.headAndScorePanel = new JPanel();
		headAndScorePanel.setOpaque(false);
		headAndScorePanel.setLayout(new BoxLayout(headAndScorePanel, BoxLayout.Y_AXIS));

		savedPanel = new YahtzeeSavedZaarPanel(false);
		headAndScorePanel.add(savedPanel);
		headAndScorePanel.add(head);
		headAndScorePanel.add(Box.createVerticalStrut(5));
		addScorePanel();
	}

	protected void addScorePanel()
	{
		// The true argument makes the combination rows clickable, so this sheet can save scores.
		scorePanel = new YahtzeeScorePanel(table, true);
		headAndScorePanel.add(scorePanel);
	}

	public void recreate()
	{
		scorePanel.recreate();
	}

	/**
	 * Both clock methods call setClock first and then either set the clock time or pause it with
	 * the time left.
	 */
	public void setClocks(int time)
	{
		head.setClock();
		head.setClockTime(time);
	}

	public void setSuspendClocks(int timeLeft)
	{
		head.setClock();
		head.setClockPause(timeLeft);
	}

	public YahtzeeSavedZaarPanel getSavedZaarPanel()
	{
		return savedPanel;
	}

	/**
	 * Writing the points into the combination's row also stops that row taking clicks; the total
	 * label then shows the running total.
	 */
	public void saveScore(YahtzeeCombination combination, int gotPoints, int pointsTotal)
	{
		scorePanel.setScoreForCombination(combination, gotPoints);
		scorePanel.setTotal(pointsTotal);
	}

	public void setTable(YahtzeeTable table)
	{
		this.table = table;
		createAllPanel();
	}

	@Override
	public void updateButtonConvention(Convention conv)
	{
		buttonPanel.updateButtonConvention(conv);
	}

	@Override
	public void removeChangeConventionButton()
	{
		buttonPanel.removeChangeConventionButton();
	}

	@Override
	public void removeReadyButton()
	{
		buttonPanel.removeReadyButton();
	}

    @Override
    public void setUserAdd(boolean adding)
    {
	    // The turn sound plays only on a change from not adding to adding, so repeated calls with
	    // true do not replay it.
	    if (!isAdding() && adding)
            SoundPlayer.play("sound.your_turn");
	    super.setUserAdd(adding);
    }
}
