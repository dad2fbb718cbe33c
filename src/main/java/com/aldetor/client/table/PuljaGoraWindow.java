/*
 * Shows a two-button choice asking whether to add to the pulja, with the button labels taken from
 * resource strings. The answer goes back through the remote user as a game server message. When
 * the server processes that message, it looks up the PrefGame by id, finds the sender's game user
 * from the connection, sets that user's skakPartyState and passes the boolean on to the game's
 * response method.
 */
package com.aldetor.client.table;

import com.aldetor.client.GameMainWindow;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.ButtonChoice;
import com.aldetor.gui.common.ModalWindowHolder;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.Server;
import com.aldetor.server.messages.GameServerMessage;
import com.aldetor.server.messages.ServerMessage;
import com.aldetor.server.pref.PrefGame;
import com.aldetor.server.pref.PrefGameUser;

import java.awt.Component;

import javax.swing.Box;

public class PuljaGoraWindow extends ButtonChoice 
{
  RemoteUser remoteUser = null;
  long gameId = -1;
  private static final String vPulju = RS.getString("V pulju");
  private static final String sGori = RS.getString("S gori");  
  
  PuljaGoraWindow(long game, RemoteUser user, GameMainWindow pMainWindow, Component comp,ModalWindowHolder holder)
  {
   super(
          pMainWindow, RS.getString("Add to the pulja?"), comp,holder);
   remoteUser = user;
   gameId = game;
  }

  public void sendMessage(boolean response) throws Exception
  {
    remoteUser.send( createPuljaOrGoraResponse(gameId, response));    
  }

  /**
   * Only two labels are supplied; the remaining two button slots are passed as null.
   */
  public Box setupButtons() 
  {
    return super.createButtons(vPulju, sGori, null, null);        
  }      
  
  /**
   * Static, so the anonymous message captures only gameId and response and holds no reference to
   * the window.
   */
  public static ServerMessage createPuljaOrGoraResponse(final long gameId, final boolean response)
  {
    return new GameServerMessage()
    {
      public void process(Server server, ConnectionWithClient connection) throws Exception {
        PrefGame game = (PrefGame)server.getGame(gameId);                        
        PrefGameUser fromUser = (PrefGameUser)game.getGameUser(connection.user);
        // The sender's flag is set before the answer is handed to game.response.
        fromUser.skakPartyState = true;
        game.response(fromUser, response);
      }
      public long getGameId() {
        return gameId;
      }
    };
  }      
}
