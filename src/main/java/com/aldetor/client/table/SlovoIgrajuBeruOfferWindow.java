/*
 * Asks whether the named player may take a given number of tricks, and sends the answer as a
 * SlovoOfferResponseMessage for the game.
 */
package com.aldetor.client.table;

import com.aldetor.client.GameMainWindow;
import com.aldetor.client.messages.SlovoOfferResponseMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.SlovoChoice;
import com.aldetor.gui.common.ButtonChoice;
import com.aldetor.gui.common.ModalWindowHolder;

import java.awt.Component;
import java.text.MessageFormat;

public class SlovoIgrajuBeruOfferWindow extends ButtonChoice
{
  RemoteUser remoteUser = null;
  long gameId = -1;
  
  
  SlovoIgrajuBeruOfferWindow(long game,RemoteUser user,String name,int num, GameMainWindow pMainWindow,Component comp,ModalWindowHolder holder)
  {
   super(
          pMainWindow, MessageFormat.format(RS.getString("Do you want {0} to take {1}")+" "+RS.getString(SlovoChoice.arr[num])+"?",new String[]{name, ""+num}), comp,holder);
   remoteUser = user;
   gameId = game;
  }

  public void sendMessage(boolean response) throws Exception
  {
    remoteUser.send(new SlovoOfferResponseMessage(gameId, response));
  }
}
