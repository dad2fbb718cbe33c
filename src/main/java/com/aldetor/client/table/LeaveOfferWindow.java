package com.aldetor.client.table;

import com.aldetor.client.GameMainWindow;
import com.aldetor.client.messages.LeaveOfferResponseMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.ButtonChoice;
import com.aldetor.gui.common.ModalWindowHolder;

import java.awt.Component;

/**
 * Asks after a game whether to play another one; a refusal closes the table.
 */
public class LeaveOfferWindow extends ButtonChoice {
  private final RemoteUser remoteUser;
  private final long gameId;

  LeaveOfferWindow(long g, RemoteUser u, GameMainWindow _parent, Component comp,
      ModalWindowHolder holder) {
    super(_parent, RS.getString("Play another game?"), comp, holder);
    remoteUser = u;
    gameId = g;
  }

  public void sendMessage(boolean yes) throws Exception {
    remoteUser.send(new LeaveOfferResponseMessage(gameId, yes));
  }
}
