/*
 * Confirmation dialog for taking the remaining tricks. A true answer hides the given button and
 * sends a RaspasiSlovoMessage for the game; a false answer sends nothing.
 */
package com.aldetor.client.table;

import com.aldetor.client.GameMainWindow;
import com.aldetor.client.messages.RaspasiSlovoMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.ButtonChoice;
import com.aldetor.gui.common.ModalWindowHolder;

import java.awt.Component;

import javax.swing.JButton;

public class RaspasiWindow extends ButtonChoice 
{
  RemoteUser remoteUser = null;
  long gameId = -1;
  private final JButton button;
  
  RaspasiWindow(long game,RemoteUser user, GameMainWindow pMainWindow,JButton button, Component comp,ModalWindowHolder holder)
  {
   super(
          pMainWindow, RS.getString("Beru ostavshiesja"), comp,holder);
   remoteUser = user;
   gameId = game;
   this.button = button;
  }

  public void sendMessage(boolean response) throws Exception
  {
    if (response)
    {
      // The button is hidden before sending, so it stays hidden even if send throws.
      button.setVisible(false);
      remoteUser.send(new RaspasiSlovoMessage(gameId));
    }
  }
}
