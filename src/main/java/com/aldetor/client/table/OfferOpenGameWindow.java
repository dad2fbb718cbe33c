/*
 * Yes/no dialog asking the player whether to open the cards. The answer goes to the server as an
 * OfferOpenGameResponseMessage for the stored game.
 */
package com.aldetor.client.table;

import com.aldetor.client.GameMainWindow;
import com.aldetor.client.messages.OfferOpenGameResponseMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.ButtonChoice;
import com.aldetor.gui.common.ModalWindowHolder;

import java.awt.Component;

import javax.swing.Box;

public class OfferOpenGameWindow extends ButtonChoice {
  RemoteUser remoteUser = null;
  long gameId = -1;

  /**
   * Button labels come from resources. setupButtons passes only these two and leaves the other two
   * slots null.
   */
  protected static final String aVSV = RS.getString("Vsvetluju");
  protected static final String aVTM = RS.getString("Vtemnuju");

  OfferOpenGameWindow(long g, RemoteUser u, GameMainWindow _parent, Component comp,
      ModalWindowHolder holder) {
    super(_parent, RS.getString("Open cards?"), comp, holder);
    remoteUser = u;
    gameId = g;
  }

  /**
   * Receives the user's answer, and a send failure propagates to the caller.
   */
  public void sendMessage(boolean yes) throws Exception {
    remoteUser.send(new OfferOpenGameResponseMessage(gameId, yes));
  }

  public Box setupButtons() {
    return createButtons(aVSV, aVTM, null, null);
  }
}
