/*
 * Base for a seated player at a gammon table. It builds the player's button panel from the table's
 * state, then sends restart, convention and button-removal calls to that panel. Clock and message
 * calls go to the inherited head component. getPlayerButtonPanel must run before gameRestarted,
 * updateButtonConvention, removeChangeConventionButton or removeReadyButton, because those use the
 * panel field it assigns. Subclasses supply orientTable.
 */
package com.aldetor.client.table.gammon;

import com.aldetor.client.convention.Convention;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.Opponents;
import com.aldetor.client.table.Player;
import com.aldetor.client.table.Table;
import com.aldetor.server.CompleteClientGameUser;

import javax.swing.JPanel;

public  abstract class GammonPlayer extends Player implements GammonPlayerInterface
{
    /**
     * Assigned only in getPlayerButtonPanel and null until then, so every method that forwards to
     * the panel depends on that call having happened first.
     */
    private GammonButtonPanel m_gammonButtonPanel;

	public GammonPlayer(CompleteClientGameUser pClientGameUser, int tot,RemoteUser remoteUser)
	{
		super(pClientGameUser, tot, remoteUser);
	}

	public void gameRestarted(Table gameTable)
	{
		super.gameRestarted(gameTable);
        m_gammonButtonPanel.showButtonsAtStart();
	}
	public void updateButtonConvention(Convention conv)
	{
		m_gammonButtonPanel.updateButtonConvention(conv);
	}

	public int[] getPlayerLocations(int users)
	{
		// Returns the shared two-seat layout whatever the users count is.
		return Opponents.twoLocations;
	}

	public JPanel getPlayerButtonPanel(Table table)
	{
        // The creator flag is true when the remote user's id equals the table's creator; the cast
        // means the table must be a GammonTable.
        m_gammonButtonPanel = new GammonButtonPanel(table.getGameId(),
                table.remoteUser, table.takeTimerTask, table.supervisors,
                table.convention,
                table.remoteUser.getId() == table.creator,
                ((GammonTable)table).createActionListGetter(),
                table.glass,
                table);
        return m_gammonButtonPanel;
	}

	public  String getUserMessage()
	{
		return head.getText();
	}

    public void addPanel(GammonTable gameTable)
    {
        gameTable.addPlayerHand(head);
    }
    
    public void setClocks(int time)
    {
        head.setClock();
        head.setClockTime(time);
    }
    
    public void setSuspendClocks(int timeLeft)
    {
        head.setClockPause(timeLeft);
    }
    public void removeChangeConventionButton()
    {
        m_gammonButtonPanel.removeChangeConventionButton();
    }

    public void removeReadyButton()
    {
        m_gammonButtonPanel.removeReadyButton();
    }
}
