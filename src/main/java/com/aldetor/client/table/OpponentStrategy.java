package com.aldetor.client.table;

import com.aldetor.client.other.RemoteUser;

import javax.swing.JPanel;

/**
 * Supplies a seat's buttons and the comments window; Opponent passes its own seat data into
 * getButtonPanel on every call.
 */
public interface OpponentStrategy
{
   public JPanel getButtonPanel(long gameId, long userId, String name, RemoteUser remoteUser, boolean isTableMaster, boolean isBolvan, int alignment);
   public void setVisibleOpponentButtons(boolean state);
   public CommentsWindow getComments();
   public void removeKickButton();
   public void showKickButton();
   public void showSubsButton();
   public void removeSubsButton();
}
