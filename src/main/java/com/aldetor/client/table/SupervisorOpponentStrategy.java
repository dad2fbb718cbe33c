/*
 * Opponent strategy used for observers. It reuses the player strategy's button panel but always as
 * a non-owner, and it turns the kick, substitute and visibility hooks into no-ops.
 */
package com.aldetor.client.table;

import com.aldetor.client.other.RemoteUser;

import javax.swing.JPanel;

public class SupervisorOpponentStrategy extends PlayerOpponentStrategy
	{
	private static final JPanel NO_BUTTONS = new JPanel();
	static
	    {
	    NO_BUTTONS.setOpaque(false);
	    }
	public JPanel getButtonPanel(long gameId,long userId, String userName,
			RemoteUser remoteUser, boolean isOwner, boolean canInvite,int pAlignment)
		{
		// isOwner is forced to false, and every other argument is passed through unchanged.
		return super.getButtonPanel(gameId,userId,userName,remoteUser,false,canInvite,pAlignment);
		}
	public void setVisibleOpponentButtons(final boolean set)
		{
		}
	public void removeKickButton()
		{
		}
	public void showKickButton()
		{
		}
	public void removeSubsButton()
		{
		}
	public void showSubsButton()
		{
		}
	}
