package com.aldetor.client.table;

import com.aldetor.client.GameMainWindow;
import com.aldetor.client.messages.SlovoOfferResponseMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.ButtonChoice;
import com.aldetor.gui.common.ModalWindowHolder;
import com.aldetor.server.pref.Order;

import java.awt.Component;
import java.text.MessageFormat;

/**
 * Asks the prikupnoj whether to accept the half mizer the named player offers.
 */
public class MizerOfferWindow extends ButtonChoice {
  private final RemoteUser remoteUser;
  private final long gameId;

  MizerOfferWindow(long g, RemoteUser u, Order mizer, String name, GameMainWindow _parent,
      Component comp, ModalWindowHolder holder) {
    super(_parent, MessageFormat.format(RS.getString("Player {0} offers mizer popolam, ok?"),
        new String[] {name}), comp, holder);
    remoteUser = u;
    gameId = g;
  }

  public void sendMessage(boolean yes) throws Exception {
    remoteUser.send(new SlovoOfferResponseMessage(gameId, yes));
  }
}
