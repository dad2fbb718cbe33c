/*
 * Button that, when pressed, withdraws the user's ready state on the server and opens the
 * convention editing window for the game. The click handler sends the message built by
 * undoReadyButton, then takes the window's convention and shows the window.
 */
package com.aldetor.client.table;

import com.aldetor.client.convention.Convention;
import com.aldetor.client.convention.ConventionWindow;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.GreenButton;
import com.aldetor.gui.common.ModalWindowHolder;
import com.aldetor.server.AbstractGame;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.GameUser;
import com.aldetor.server.Logger;
import com.aldetor.server.Server;
import com.aldetor.server.messages.ServerMessage;
import com.aldetor.server.messages.UserReadyMessage;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ChangeConventionButton extends GreenButton
{
  Convention convention;
  public ChangeConventionButton(final long gameId, final RemoteUser remoteUser, Convention conv, final ModalWindowHolder holder)
  {
    super(RS.getString("Change convention"));
    convention = conv;
    addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        try
        {
          // A failed send is only printed; the window opens anyway.
          remoteUser.send(undoReadyButton(gameId));
        } catch (Exception e)
        {
          e.printStackTrace();
        }
        ConventionWindow convWind = convention.getModificationWindow(gameId,  remoteUser, -1, holder);
        setConvention(convWind.getConvention());
        convWind.setVisible(true);
        Logger.log(4, convWind.isVisible()+" "+convWind+" ");
      }
    });
  }
  
  /**
   * Runs on the server: a missing game or a user who is not ready changes nothing; otherwise ready
   * is cleared and everyone is told the user is not ready. Being static, the message keeps gameId
   * but holds no reference to the button.
   */
  private static ServerMessage undoReadyButton(final long gameId){
    return new ServerMessage(){
      public void process(Server server, ConnectionWithClient connection) throws Exception
      {
      	AbstractGame game = server.getGame(gameId);
        if(game == null)
            return;
        GameUser commonGameUser = game.getGameUser(connection.user);
        if (commonGameUser!=null && commonGameUser.ready) {
        	commonGameUser.ready = false;
          game.sendToEveryone(new UserReadyMessage(game.getId(),commonGameUser.getUserId(),false));
        }
      }      
    };
  }
  
  public void setConvention(Convention conv)
  {
    convention = conv;
  }
}
