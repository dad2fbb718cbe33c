/*
 * Asks whether the named player may give away all the tricks in belot, and sends the answer to the
 * server. The answer is a game server message. When processed, it casts the game found by id to
 * BelotGame, resolves the sending user from the connection and calls the game's response method
 * with the boolean.
 */
package com.aldetor.client.table;

import com.aldetor.client.GameMainWindow;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.ButtonChoice;
import com.aldetor.gui.common.ModalWindowHolder;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.Server;
import com.aldetor.server.belot.BelotGame;
import com.aldetor.server.belot.BelotGameUser;
import com.aldetor.server.messages.GameServerMessage;
import com.aldetor.server.messages.ServerMessage;

import java.awt.Component;
import java.text.MessageFormat;

public class SlovoBelotOtdajomOfferWindow extends ButtonChoice
{
  RemoteUser remoteUser = null;
  long gameId = -1;

  SlovoBelotOtdajomOfferWindow(long game,RemoteUser user,String name, GameMainWindow pMainWindow,
                               Component comp,ModalWindowHolder holder)
  {
   // The {0} placeholder in the localised prompt is replaced by the player's name.
   super(pMainWindow,
          MessageFormat.format(RS.getString("Do you want {0} to give all the tricks?"), new String[]{name}),
          comp,
          holder);
   remoteUser = user;
   gameId = game;
  }

  public void sendMessage(boolean response) throws Exception
  {
    remoteUser.send( createBelotOtdajomOfferResponseMessage(gameId, response));
  }

  /**
   * Built in a static method, so the message keeps only the two captured final values and no
   * window reference.
   */
  private static ServerMessage createBelotOtdajomOfferResponseMessage(final long gameId, final boolean response)
  {
    return new GameServerMessage()
    {
      public void process(Server server, ConnectionWithClient connection) throws Exception {
        BelotGame game = (BelotGame)server.getGame(gameId);
        BelotGameUser fromUser = (BelotGameUser)game.getGameUser(connection.user);
        // The game decides what the answer means; this message only delivers it, together with the
        // sender.
        game.response(fromUser, response);
      }
      public long getGameId() {
        return gameId;
      }
    };
  }
}
