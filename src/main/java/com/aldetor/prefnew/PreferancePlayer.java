/*
 * Builds the Swing view of the local player's seat: a head-and-cards panel of fixed 300 by 150
 * size and a button panel of table controls. setTable stores the table and then creates the
 * panels, so it must run before addPanel or setCards. getPlayerButtonPanel must run before
 * updateButtonConvention and the button removal calls, which use the panel it creates.
 */
package com.aldetor.prefnew;

import com.aldetor.client.SoundPlayer;
import com.aldetor.client.convention.Convention;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.ButtonPanel;
import com.aldetor.client.table.Player;
import com.aldetor.client.table.Table;
import com.aldetor.server.CompleteClientGameUser;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JPanel;

public final class PreferancePlayer extends Player
{
  private static final Dimension SIZE = new Dimension(300, 150);
	protected ButtonPanel	buttonPanel;
	protected JPanel			headAndCardsPanel;
	protected PreferanceCardPanel preferanceCardPanel;
	protected PreferanceTable table;
	
	public PreferancePlayer(final CompleteClientGameUser pClientGameUser
                        , final int totalTricks
                        , final RemoteUser pRemoteUser)
	{
    super(pClientGameUser, totalTricks, pRemoteUser);
  }

  public JPanel getPlayerButtonPanel(final Table pTable)
	{
    // The sixth argument tells the button panel whether the local user created the table, found by
    // comparing the user's id with the table creator.
    buttonPanel = new ButtonPanel(pTable.getGameId(),
			pTable.remoteUser,
			pTable.takeTimerTask,
			pTable.supervisors,
			pTable.convention,
			pTable.remoteUser.getId() == pTable.creator,
			pTable.glass, pTable);
		return buttonPanel;
  }

	public void addPanel(final PreferanceTable pTable)
	{
		pTable.addPlayerHead(headAndCardsPanel);
  }
	
  protected void createAllPanel()
	{
    headAndCardsPanel = new JPanel();
    headAndCardsPanel.setOpaque(false);
    headAndCardsPanel.setLayout(new BorderLayout());
    headAndCardsPanel.add(head, BorderLayout.NORTH);
    headAndCardsPanel.add(Box.createVerticalStrut(5));

    // The card panel goes into the center region below the head and is built with the table that
    // setTable stored just before.
    addCardPanel();

    headAndCardsPanel.setSize(SIZE);
    headAndCardsPanel.setPreferredSize(headAndCardsPanel.getSize());
	}

  protected void addCardPanel()
	{
    preferanceCardPanel = new PreferanceCardPanel(table);
    headAndCardsPanel.add(preferanceCardPanel, BorderLayout.CENTER);
  }

  public void recreate()
	{
	}

  /**
   * Both clock setters call setClock first; setClocks then gives a running time, while
   * setSuspendClocks gives a paused remaining time.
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
	
  public void setTable(PreferanceTable table)
  {
    this.table = table;
    createAllPanel();
  }

  public void updateButtonConvention(Convention conv)
	{
    buttonPanel.updateButtonConvention(conv);
  }

  public void removeChangeConventionButton()
	{
    buttonPanel.removeChangeConventionButton();
  }

  public void removeReadyButton()
	{
    buttonPanel.removeReadyButton();
  }

  /**
   * isAdding is read before the superclass update, so the turn sound plays only when it was false;
   * a true that arrives while already adding plays nothing.
   */
  public void setUserAdd(boolean b)
  {
    if (!isAdding() && b) SoundPlayer.play("sound.your_turn");
    super.setUserAdd(b);
  }

  /**
   * Uses the same flag order as the opponent view (action, one-line, opened) and needs setTable to
   * have created the card panel.
   */
  public void setCards(boolean flags[], Vector cards)
  {
    preferanceCardPanel.setCards(cards);
    preferanceCardPanel.setAction(flags[0]);
    preferanceCardPanel.setOneLine(flags[1]);
    preferanceCardPanel.setOpened(flags[2]);
    preferanceCardPanel.arrangeCards();
  }
}
