/*
 * Acts as the PlayerInterface for a user who watches a game instead of sitting in it. The
 * constructor builds one column of buttons. Return starts hidden and sends a message that makes
 * the game call userReturnsToReplace for the sender. Rules opens the table convention's help URL,
 * and Quit sends StopSupervisionTableMessage. Most interface methods here do nothing or return
 * fixed values, and setPlayersNumber updates the stored player count.
 */
package com.aldetor.client.table;

import com.Ostermiller.util.Browser;
import com.aldetor.client.GameMainWindow;
import com.aldetor.client.convention.Convention;
import com.aldetor.client.messages.StopSupervisionTableMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.GreenButton;
import com.aldetor.server.AbstractGame;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.Server;
import com.aldetor.server.messages.GameServerMessage;
import com.aldetor.server.messages.ServerMessage;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

public class Supervisor implements PlayerInterface
    {
    JPanel buttonPanel;
    JButton returnButton;
    private final JButton rulesButton;
    private int total;
    public long supervised=0;
    protected final RemoteUser remoteUser;
    protected final long gameId;
    public Supervisor(RemoteUser u,final long gameId,int total,long supervised)
    	{
    	this.total=total;
    	this.supervised=supervised;
    	remoteUser=u;
    	this.gameId=gameId;
	    buttonPanel=new JPanel();
	    buttonPanel.setOpaque(false);
		buttonPanel.setLayout(new GridBagLayout());
		// With gridx 0 and a RELATIVE gridy, each added button stacks below the previous one, and
		// HORIZONTAL fill with weight 1.0 stretches them to the panel width.
		final GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = java.awt.GridBagConstraints.RELATIVE;
		c.fill = java.awt.GridBagConstraints.HORIZONTAL;
		c.weightx=1.0;
		returnButton=new GreenButton(RS.getString("Return to game"));
		returnButton.addActionListener(new ActionListener()
	    	{
			public void actionPerformed(ActionEvent e)
	    		{
	    		try
	    			{
	    			remoteUser.send(createReturnToGameMessage(gameId));
	    			// The button is hidden only after the send succeeds, so a failed send leaves
	    			// it visible for another try.
	    			returnButton.setVisible(false);
	    			}
	    		catch (Exception ex)
	    			{
				    ex.printStackTrace();
	    			}
	    		}
	    	});
		// Return starts hidden, and setReturnToGameButton is what shows it.
		returnButton.setVisible(false);
		buttonPanel.add(returnButton,c);
		this.rulesButton=new GreenButton(RS.getString("Rules"));
		rulesButton.addActionListener(
				new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						try
						{
							// Exceptions from looking up the table, reading its convention or
							// opening the browser are caught and printed, and the click then does
							// nothing else.
							Table table=remoteUser.getTable(gameId);
							Convention convention=table.convention;
							Browser.displayURL(convention.getHelpUrl());
						}
						catch(Exception ex)
						{	ex.printStackTrace();
						}
					}
				}
			);
		buttonPanel.add(this.rulesButton,c);
		JButton quitButton=new GreenButton(RS.getString("Quit"));
		quitButton.addActionListener(new ActionListener()
	    	{
			public void actionPerformed(ActionEvent e)
	    		{
	    		try
	    			{
	    			remoteUser.send(new StopSupervisionTableMessage(gameId));
	    			}
	    		catch (Exception ex)
	    			{
				    ex.printStackTrace();
	    			}
	    		}
	    	});
		buttonPanel.add(quitButton,c);
		// Only Quit and Rules get a fixed 130x20 preferred size, while Return relies on the
		// horizontal fill.
		quitButton.setPreferredSize(new Dimension(130,20));
		this.rulesButton.setPreferredSize(new Dimension(130,20));
    	}
    public void setIsTradingState(boolean tradingState)
    	{}
    public PlayerHeadPanel getHeadPanel()
    	{
    	// An observer has no head panel, so callers get null.
    	return null;
    	}
    /**
     * This is an anonymous GameServerMessage whose process looks up the game by the captured id
     * and passes the sending connection's user to userReturnsToReplace.
     */
    private static ServerMessage createReturnToGameMessage(final long gameId)
	{
		return new GameServerMessage()
		{
			public void process(Server server, ConnectionWithClient c) throws Exception
			{
				AbstractGame game = server.getGame(gameId);
				game.userReturnsToReplace(c.user);
			}
			public long getGameId()
			{
				return gameId;
			}
		};
	}

	/**
	 * A count of 2 through 6 picks the matching supervisor layout from Opponents, and any other
	 * count returns null.
	 */
	public int[] getPlayerLocations(int playersNumber)
	{
	int[] ret=null;
	if(playersNumber==2)
		{
		ret= Opponents.supervisorTwoLocations;
		}
	else if(playersNumber==3)
		{
		ret= Opponents.supervisorThreeLocations;
		}
	else if(playersNumber==4)
		{
		ret= Opponents.supervisorFourLocations;
		}
	else if(playersNumber==5)
		{
		ret= Opponents.supervisorFiveLocations;
		}
	else if(playersNumber==6)
		{
		ret= Opponents.supervisorSixLocations;
		}
	return ret;
	}
	public JPanel getPlayerButtonPanel(Table t)
	    {
	    return buttonPanel;
	    }
	public OpponentStrategy getOpponentStrategy()
		{
		// Each call creates a new strategy object.
		return new SupervisorOpponentStrategy();
		}
	public void removeGameTable(com.aldetor.client.GameMainWindow gameWindow)
		{
		// This removes the supervision view from the window, not a played table.
		gameWindow.removeSupervision();
		}
	public void relocationDone(Table t) throws Exception
		{
		}
	public void gameStarted(Table table)
		{
		}
	public void setUserMessage(long userId, String message)
	    {
	    }
	public String getUserMessage()
	    {
	    return null;
	    }
	public void gameRestarted(Table table)
		{
		}
	public void removeCancelReplacement()
		{
		}
	public void setReturnToGameButton()
		{
		returnButton.setVisible(true);
		}
	public int getPlayerAbsolutePosition()
		{
		// An observer has no seat, so 0 is returned as a fixed value.
		return 0;
		}
	public int getTotalPlayers()
		{
		return total;
		}
	public void setUserAdd(boolean adding)
		{
		}
	public boolean isAdding()
		{
		return false;
		}
	public void setPosition(int myPosition)
		{
		}
	public void setPlayersNumber(int playersNumber)
		{
		this.total=playersNumber;
		}
	public void updateButtonConvention(Convention c)
		{
		}
	public void removeChangeConventionButton()
		{
		}
	public void removeReadyButton()
		{
		}
    }
