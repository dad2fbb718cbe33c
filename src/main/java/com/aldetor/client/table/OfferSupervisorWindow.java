package com.aldetor.client.table;

import com.aldetor.client.GameMainWindow;
import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.messages.OfferSupervisorResponseMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.ButtonChoice;
import com.aldetor.gui.common.ModalWindowHolder;
import com.aldetor.server.AbstractGame;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.Server;
import com.aldetor.server.User;
import com.aldetor.server.messages.GameServerMessage;
import com.aldetor.server.messages.ServerMessage;

import java.awt.Component;
import java.text.MessageFormat;

import javax.swing.Box;

public class OfferSupervisorWindow extends ButtonChoice
{
   String fromUser = null;
   RemoteUser remoteUser = null;
   long gameId = -1;
   OfferSupervisorWindow(long gameId, RemoteUser user, String userName, GameMainWindow mainWindow, Component comp, ModalWindowHolder holder)
   {
      super(mainWindow, MessageFormat.format(RS.getString("Do you want user {0} to supervise you?"), new Object[] {userName})
            , comp, holder);
      this.fromUser = userName;
      this.remoteUser = user;
      this.gameId = gameId;
   }

   @Override
   public void sendMessage(boolean b) throws Exception
   {
      // The table's pending-message counter drops on either answer, so every shown offer must end
      // in exactly one call here.
      remoteUser.getTable(gameId).m_messageCount--;
      // Acceptance goes as a plain response message; a refusal is a server message built below so
      // the server records it and notifies both sides.
      if(b)
      {
         remoteUser.send(new OfferSupervisorResponseMessage(gameId, fromUser, b));
      }
      else
      {
         remoteUser.send(refuseToSuperviseServerMessage(gameId, fromUser));
      }
   }


   /**
    * Runs on the server: records the refusal, tells the would-be supervisor with a dialog and
    * shows "Disagree" next to the refusing user at every seat.
    */
   private static ServerMessage refuseToSuperviseServerMessage(long gameId, String who)
   {
      return new GameServerMessage()
      {

         @Override
         public void process(Server server, ConnectionWithClient connection) throws Exception
         {
            AbstractGame game = server.getGame(gameId);
            game.addRefuseToSupervise(who);
            User user = server.getUser(who);
            user.send(refuseToSupervise());
            // The id comes from the connection that sent this message, so the label marks the
            // refuser, not the supervisor.
            game.sendToEveryone(disagreeJoinSupervisor(gameId, connection.user.getId()));
         }

         @Override
         public long getGameId()
         {
            return gameId;
         }

      };
   }

   /**
    * Single-button notice; answering it only hides the dialog and sends nothing back.
    */
   public static ClientMessage refuseToSupervise()
   {
      return new ClientMessage()
      {
         @Override
         public void process(RemoteUser remoteUser) throws Exception
         {
            Component glass = remoteUser.mainWindow.getGlassPane();
            ButtonChoice b = new ButtonChoice(remoteUser.mainWindow, RS.getString("You are refused to supervise"), glass, ModalWindowHolder.EMPTY)
            {
               @Override
               public void sendMessage(boolean b) throws Exception
               {
                  this.setVisible(false);
               }

               @Override
               public Box setupButtons()
               {
                  // Only the yes button is created, so the notice can only be acknowledged.
                  return this.createButtons(aYES, null, null, null);
               }

            };
            b.setUsualLocation();
            b.setVisible(true);
         }
      };

   }

   private static ClientMessage disagreeJoinSupervisor(long gameId, long toWhom)
   {
      return new ClientMessage()
      {

         @Override
         public void process(RemoteUser remoteUser) throws Exception
         {
            Table table = remoteUser.getTable(gameId);
            table.setUserMessage(toWhom, RS.getString("Disagree"));
         }

      };
   }
}
